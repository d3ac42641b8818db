/*
 * Defines the two callbacks a host gives the VIP flow: payment result and login requests.
 */
package com.cyvenor.ssp.authbase;

import com.cyvenor.ssp.MgSspLoginStatusReceiver;

public interface MgSspAccountCallback {

    /**
     * 支付结果回调
     */
    void onResult(int result, String immkey);

    /**
     * 需要登录时回调，登录状态通过 receiver 通知
     */
    void gotoLogin(MgSspLoginStatusReceiver receiver);

}
