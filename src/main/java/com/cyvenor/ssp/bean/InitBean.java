/*
 * Init response holding code, message and SDK configuration in data.
 */
package com.cyvenor.ssp.bean;

import com.cyvenor.json.JsonInterface;
import com.cyvenor.ssp.bean.config.SspSdkConfig;

public class InitBean implements JsonInterface {

    public int code;
    public String msg;
    public SspSdkConfig data;

}
