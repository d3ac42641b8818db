/*
 * Groups an entrance info, an SDK callback and an integer mode together.
 */
package com.cyvenor.ssp.bean;

import com.cyvenor.ssp.auth.EntranceInfo;
import com.cyvenor.ssp.callback.MgSspSdkCallback;

public class EntranceBundle {
    public EntranceInfo entranceInfo;
    public MgSspSdkCallback callback;
    public int mode;
}
