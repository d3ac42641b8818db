/*
 * Fetches jump target data for a vCode from the VOD jump info endpoint and later opens it.
 * requestJumpData records the vCode and sends a signed request. handleJumpResult then keeps the
 * returned data and the vCode it belongs to. jumpToTarget acts only when its vCode matches that
 * kept one, so a successful request must come first. The callback receives a success flag plus the
 * button title on success, or a reason string on failure.
 */
package com.cyvenor.ssp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.rallerel.imgo.net.ApiEndpoints;
import com.rallerel.imgo.net.ImgoHttpCallBack;
import com.rallerel.imgo.util2.JumpHelper;
import com.cyvenor.ssp.auth.SspConfigStore;
import com.cyvenor.ssp.bean.SspJumpBean;
import com.cyvenor.ssp.bean.config.ConfigInfo;
import com.cyvenor.ssp.net.ContentSdkBaseImgoHttpParams;
import com.cyvenor.ssp.net.HttpSignHelper;
import com.cyvenor.task.TaskStarter;

public class JumpDataLoader {
    private static JumpDataLoader instance;
    private SspJumpBean.JumperData jumperData;
    private String vCode;
    private String matchedVCode;

    public static JumpDataLoader get() {
        if (instance == null) {
            synchronized (JumpDataLoader.class) {
                if (instance == null) {
                    instance = new JumpDataLoader();
                }
            }
        }
        return instance;
    }

    public void requestJumpData(final Context context, final String mid, final String vCode, final MgtvJumpDataCallback callback) {
        ConfigInfo configInfo = SspConfigStore.getInstance().getSspConfig();
        // The request needs a stored config, auth status 0 and a non-empty mid. Otherwise the
        // callback gets false with an empty reason at once, and the recorded vCode is left
        // unchanged.
        if (configInfo == null || SspConfigStore.getInstance().getAuthStatus() != 0 || TextUtils.isEmpty(mid)) {
            if (callback != null) {
                callback.onResult(false, "");
            }
            return;
        }
        // Stored before the request so the result can be tied to its vCode. A response to an older
        // request that arrives after a newer one was sent is reported as outdated.
        this.vCode = vCode;
        TaskStarter httpTask = new TaskStarter(context);

        ContentSdkBaseImgoHttpParams params = HttpSignHelper.createSignedParamsWithAuth(configInfo);
        params.put("vcode", vCode);
        params.put("mid", mid);
        // The request has a 10 second timeout and sends signed auth params plus vcode and mid.
        httpTask.setEnabled(true).setTimeout(10000).request(ApiEndpoints.getVodJumpInfoUrl(), params, new ImgoHttpCallBack<SspJumpBean>() {
            @Override
            public void redeliverResult(SspJumpBean result) {

            }

            @Override
            public void deliverResult(SspJumpBean result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onResult(false, "is null");
                    }
                    return;
                }
                // TextUtils.equals treats two nulls as equal, so requests made with a null vCode
                // still match each other here.
                if (!TextUtils.equals(vCode, JumpDataLoader.this.vCode)) {
                    if (callback != null) {
                        callback.onResult(false, "outdated");
                    }
                    return;
                }
                handleJumpResult(result, callback);
            }

            @Override
            public void onFailWithResult(@Nullable SspJumpBean result, int errorCode, int channelCode, @Nullable String errorMsg, @Nullable Throwable ex) {
                // The base handling runs first. The caller then sees the channel code and message
                // in the reason string, for example "ERR: 3 timeout".
                super.onFailWithResult(result, errorCode, channelCode, errorMsg, ex);
                if (callback != null) {
                    callback.onResult(false, "ERR: " + channelCode + " " + errorMsg);
                }
            }
        });


    }

    private void handleJumpResult(SspJumpBean result, MgtvJumpDataCallback callback) {
        // Without a callback the result is dropped entirely, so jumperData and matchedVCode keep
        // their earlier values.
        if (callback == null) {
            return;
        }
        try {
            if (result == null | result.data == null) {
                callback.onResult(false, "data is null");
                return;
            }
            // This is assigned before the URL check, so a result with neither URL still replaces
            // the stored data. Only matchedVCode waits for the check to pass.
            jumperData = result.data;
            if (TextUtils.isEmpty(jumperData.schemaUrl) && TextUtils.isEmpty(jumperData.downloadUrl)) {
                callback.onResult(false, "jump url is null");
                return;
            }
            // The check in deliverResult guarantees that this.vCode equals the request's vCode
            // here.
            matchedVCode = vCode;
            callback.onResult(true, result.data.btnTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void jumpToTarget(Context context, String vCode, String from) {
        if (jumperData == null) {
            return;
        }
        boolean allowed;
        // Example: after a successful request for "abc", jumpToTarget with "abc" opens the target,
        // while "xyz" or an empty vCode returns. If the stored vCode is empty, only an empty vCode
        // is allowed.
        if (!TextUtils.isEmpty(vCode)) {
            allowed = vCode.equals(matchedVCode);
        } else {
            allowed = TextUtils.isEmpty(matchedVCode);
        }
        if (!allowed) {
            return;
        }
        // The play source is the fixed tag "v_play". The matched vCode and the caller's "from"
        // value go along with it.
        String playSource = "v_play";
        JumpHelper.openDownload(context, jumperData.getTargetUrl(), jumperData.downloadUrl, jumperData.schemaHint, playSource, matchedVCode, from);
    }

}
