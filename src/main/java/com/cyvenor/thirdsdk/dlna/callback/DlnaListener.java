/*
 * Callback for DLNA preparation that receives either the prepared DlnaInfo or an error code
 * string.
 */
package com.cyvenor.thirdsdk.dlna.callback;

import com.cyvenor.ssp.play.dlnasdk.DlnaInfo;

public interface DlnaListener {

    /**
     *DlnaInfo 数据准备接口
     */
    void onDlnaPrepare(DlnaInfo dlnaInfo);

    /**
     *异常接口
     */
    void onDlnaError(String code);
}
