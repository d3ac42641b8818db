package com.cyvenor.ssp.play.dlnasdk;

/**
 * 远程投放监听
 */
public interface OnDlnaListener {
    /**
     * 投放信息获取成功
     */
    void onDlnaPrepared(DlnaInfo dlnaInfo);

    /**
     * 投放失败
     *
     * @param errorCode 错误码
     */
    void onDlnaError(String errorCode);
}
