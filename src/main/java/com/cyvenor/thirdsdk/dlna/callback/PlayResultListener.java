/*
 * Callback through which the DLNA loaders report a numeric state or an error code string.
 */
package com.cyvenor.thirdsdk.dlna.callback;

public interface PlayResultListener {

    /**
     *状态回调
     */
    void onStatus(int state);

    /**
     *异常接口
     */
    void onError(String code);
}
