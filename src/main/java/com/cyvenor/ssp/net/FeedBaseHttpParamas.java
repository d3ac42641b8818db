/*
 * Base request parameters plus the uuid field, which is placed in the body.
 */
package com.cyvenor.ssp.net;

import com.rallerel.imgo.util2.AppInfo;
import com.cyvenor.task.http.HttpParams;

/**
 * 下添加feed接口特有参数
 */
public class FeedBaseHttpParamas extends ContentSdkBaseImgoHttpParams {

    public FeedBaseHttpParamas() {
        put("uuid", AppInfo.getUuid(), HttpParams.Type.BODY);
    }
}
