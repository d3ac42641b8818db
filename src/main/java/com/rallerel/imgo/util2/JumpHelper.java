/*
 * Opens local or scheme URLs through AppJumpUtils, optionally behind a leave-confirmation dialog,
 * and reports download click events. openUrlWithCallback decides at once whether the URL can be
 * handled. Its Callback2 fires only after the jump actually happens, which with the dialog means
 * after the user confirms. openDownload builds on this. When the primary URL is handled, the
 * report is sent from the callback. Otherwise it opens webUrl, in SspCommonWebActivity for HTTP
 * links or as another URL jump, and reports right away.
 */
package com.rallerel.imgo.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rallerel.imgo.data.EventClickData;
import com.rallerel.imgo.util.CommonDialog;
import com.rallerel.imgo.report.EventReporter;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.activity.SspCommonWebActivity;

import java.net.URLEncoder;

/**
 * 处理应用的跳转
 */
public class JumpHelper {
    public static boolean openUrl(Context context, String url, boolean showLeaveTips) {
        return openUrlWithCallback(context, url, showLeaveTips, null);
    }

    /**
     * Returns true when a jump started or a dialog was shown, and false when the URL is not a
     * local resource or nothing resolves it. With an Activity, the dialog appears only when
     * showLeaveTips is set and StringUtils.isImgoScheme accepts the URL. Without an Activity, the
     * jump uses the plain context and no dialog is possible.
     */
    public static boolean openUrlWithCallback(Context context, String url, boolean showLeaveTips, Callback2 callback) {
        if (StringUtils.isLocalResource(url)) {
            // APP内有打开能力
            Activity activity = AppJumpUtils.getActivity(context);
            if (activity != null) {
                if (AppJumpUtils.resolveUrl(activity, url) != null) {
                    if (showLeaveTips && StringUtils.isImgoScheme(url)) {
                        // 弹出
                        showLeaveConfirm(activity, url, callback);
                    } else {
                        AppJumpUtils.jumpToUrl(activity, url);
                        if (callback != null) callback.onComplete();
                    }
                    return true;
                }
            } else if (context != null) {
                if (AppJumpUtils.resolveUrl(context, url) != null) {
                    AppJumpUtils.jumpToUrl(context, url);
                    if (callback != null) callback.onComplete();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cancelling only dismisses the dialog. The callback fires only after a confirmed jump with a
     * non-empty url. If building or showing the dialog throws, the jump still happens but the
     * callback is not invoked, so no click is reported on that path.
     */
    private static void showLeaveConfirm(Context context, final String url, final Callback2 callback) {
        try {
            final CommonDialog dialog = new CommonDialog(context);
            dialog.setTitleRes(R.string.ssp_confim_leave)
                    .setLeftTextRes(R.string.ssp_common_cancel)
                    .setRightTextRes(R.string.ssp_common_confim)
                    .setCallback(new CommonDialog.DismissClickListener(dialog) {
                        @Override
                        public void onLeftClick() {
                            super.onLeftClick();
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick() {
                            super.onRightClick();
                            dialog.dismiss();
                            if (!TextUtils.isEmpty(url)) {
                                AppJumpUtils.jumpToUrl(context, url);
                                if (callback != null) callback.onComplete();
                            }
                        }
                    }).showSafely();
        } catch (Exception st) {
            AppJumpUtils.jumpToUrl(context, url);
        }
    }


    /**
     * 跳转并上报点击事件
     */
    public static void openDownload(Context context, final String url, final String webUrl, int confirm, final String soinfo, final String vcode, final String from) {
        // 跳转
        if (!JumpHelper.openUrlWithCallback(context, url, confirm == 1, new Callback2() {
            @Override
            public void onComplete() {
                // The payload is encoded twice: the URL is encoded inside the query, then the
                // whole query is encoded again. So a ':' in the URL first becomes %3A and ends up
                // as %253A.
                String urlEncoded = "";
                try {
                    urlEncoded = "vcode=" + vcode + "&jump=" + URLEncoder.encode(url, "UTF-8") + "&from=" + from;
                    urlEncoded = URLEncoder.encode(urlEncoded, "UTF-8");
                } catch (Throwable t) {

                }
                // This reporter receives a null context, while the webUrl path below passes the
                // caller's context.
                EventReporter reporter = new EventReporter(null);
                EventClickData data = new EventClickData(StringUtils.randomUuid(), "downdiver", "1", urlEncoded, soinfo);
                data.setCpid(vcode);
                reporter.report(data);
            }
        })) {
            // Reached only when openUrlWithCallback returned false. With an empty webUrl, nothing
            // is opened and nothing is reported.
            if (!TextUtils.isEmpty(webUrl)) {
                if (StringUtils.isHttpUrl(webUrl)) {
                    Intent intent = new Intent(context, SspCommonWebActivity.class);
                    intent.putExtra("vcode", vcode);
                    intent.putExtra("webUrl", webUrl);
                    AppJumpUtils.startIntent(context, intent);
                } else {
                    AppJumpUtils.jumpToUrl(context, webUrl);
                }

                String urlEncoded = "";
                try {
                    urlEncoded = "vcode=" + vcode + "&jump=" + URLEncoder.encode(webUrl, "UTF-8") + "&from=" + from;
                    urlEncoded = URLEncoder.encode(urlEncoded, "UTF-8");
                } catch (Throwable t) {

                }

                EventReporter reporter = new EventReporter(context);
                EventClickData data = new EventClickData(StringUtils.randomUuid(), "downdiver", "1", urlEncoded, soinfo);
                data.setCpid(vcode);
                reporter.report(data);
            }
        }
    }


    /**
     * 跳转成功后的回调
     */
    public interface Callback2 {
        void onComplete();
    }
}
