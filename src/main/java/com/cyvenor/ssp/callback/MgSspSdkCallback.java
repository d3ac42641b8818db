/*
 * Callback a host implements to learn that the SDK started, with a fragment or a view, to handle
 * login requests, and to receive failure codes.
 */
package com.cyvenor.ssp.callback;

import com.cyvenor.ssp.MgSspLoginStatusReceiver;
import com.cyvenor.ssp.SspViewInterface;
import com.cyvenor.ssp.fragment.SspFragment;

public interface MgSspSdkCallback {
    void onStarted(SspFragment fragment);
    void onStarted(SspViewInterface view);
    void gotoLogin(MgSspLoginStatusReceiver receiver);
    void onFail(int code, String msg);
}
