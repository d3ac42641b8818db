/*
 * General web screen opened with a webUrl extra and an optional vcode extra. It adds a title taken
 * from the page, image upload through the system chooser, a login reply for pages on the start
 * origin, and APK download handling with event reports. A file choice flows from
 * onShowFileChooser, which stores the page's callback and launches the chooser, through
 * onActivityResult and handleActivityResult to handleFileResult, which hands the chosen URIs back
 * and clears the callback. Downloads are reported once per screen as click 2, and each APK
 * download start is reported as click 3.
 */
package com.cyvenor.ssp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.rallerel.imgo.report.EventReporter;
import com.rallerel.imgo.data.EventClickData;
import com.rallerel.imgo.util2.AppJumpUtils;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.AppLogger;
import com.rallerel.imgo.util2.StringUtils;
import com.rallerel.imgo.util2.ToastUtils;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.apkDownload.ApkDownloadManager;
import com.cyvenor.webview.MgSspWebView;
import com.cyvenor.webview.JsBridgeCallback;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SspCommonWebActivity extends SspBaseWebActivity {
    /**
     * Request code that handleActivityResult accepts alongside REQ_CODE_COMMON_FILE_OVER_L; this
     * screen itself launches the chooser only with the latter.
     */
    public static final int REQ_CODE_COMMON_FILE_UNDER_L = 100;
    public static final int REQ_CODE_COMMON_FILE_OVER_L = 0x05;
    // 5.0以上使用
    @Nullable
    ValueCallback<Uri[]> filePathCallback;
    private String reserved = null;
    /**
     * Random per screen instance, made in initData and passed to every APK download this screen
     * starts.
     */
    private String deviceId;
    /**
     * From the vcode extra; when present it is attached to each download report as cpid.
     */
    private String videoCode;

    @Override protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        webView = (MgSspWebView) findViewById(R.id.vip_web);
        errorView = findViewById(R.id.error_view);
        errorText = (TextView) findViewById(R.id.tv_web_error);
        closeLayout = findViewById(R.id.close_layout);
        closeButton = closeLayout.findViewById(R.id.close_web);
        titleView = (TextView) closeLayout.findViewById(R.id.tv_webtitle);
        // Starts empty; onReceivedTitle fills it once the page reports a non-empty title.
        titleView.setText("");
    }

    @Override
    protected void initData() {
        // A failure reading the extras is swallowed, leaving any field not yet set as null for the
        // load that follows in onCreate.
        try {
            url = getIntent().getStringExtra("webUrl");
            videoCode = getIntent().getStringExtra("vcode");
            deviceId = StringUtils.randomUuid();
        } catch (Throwable t) {
        }
    }

    @Override
    protected void initWebViewClient() {
        // The base loading and error callbacks are installed first; the null guard repeats here
        // because the superclass returns silently without a web view.
        super.initWebViewClient();
        if (webView == null) {
            return;
        }

        // 图片上传: 5.0及以上
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String webTitle){
                super.onReceivedTitle(view, webTitle);
                if (titleView != null && !TextUtils.isEmpty(webTitle)) {
                    titleView.setText(webTitle);
                }
            }

            //  5.0+ 在onShowFileChooser中实现文件上传,
            // 调用系统API启动图片、文件选择等功能，并在回调onActivityResult处理结果并返回给web
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView view,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Kept until handleFileResult answers it; returning true obliges the screen to
                // hand WebView exactly one value, null when nothing was chosen.
                SspCommonWebActivity.this.filePathCallback = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                // The type built from the page's accept list is replaced, so the chooser offers
                // images only.
                intent.setType("image/*");
                AppJumpUtils.jump(SspCommonWebActivity.this, Intent.createChooser(intent, getString(R.string.choose_upload)), REQ_CODE_COMMON_FILE_OVER_L);
                AppLogger.log("RootWebChromeClient","onShowFileChooser: 5.0+");
                return true;
            }
        });

        webView.setJsBridgeCallback(new JsBridgeCallback() {
            @Override
            public void openPage(@Nullable String tid) {
            }

            @Override
            public void closePage() {
                super.closePage();
                finish();
            }

            @Override
            public void requestLogin(String type) {
                // Login data goes only to a page on the start origin; a page that has navigated
                // elsewhere gets no reply.
                if (!isOnStartOrigin()) {
                    return;
                }
                JSONObject obj = new JSONObject();
                // A failed put is ignored, so the page may receive an object with some keys
                // missing.
                try {
                    obj.put("openid", AppInfo.getOpenid());
                    obj.put("token", AppInfo.getToken());
                    obj.put("rtype", AppInfo.getRtype());
                } catch (Throwable e) {}
                SspCommonWebActivity.this.webView.sendLoginInfo(obj.toString());
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showLongToast(msg);
            }
        });

        // 下载apk
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Only the first download on this screen is reported as click 2, even when later
                // downloads use different URLs.
                if (!downloadReported) {
                    downloadReported = true;
                    reportDownload("2", url);
                }
                // Non-APK downloads are reported but not fetched.
                if (StringUtils.isApkUrl(url)) {
                    ApkDownloadManager.getInstance().startDownload(SspCommonWebActivity.this, deviceId, url, new ApkDownloadManager.StartCallback() {
                        @Override
                        public void onStart() {
                            // Reported each time the manager signals a start, so one screen can
                            // send several click 3 events.
                            reportDownload("3", url);
                        }
                    });
                }
            }
        });
    }

    private void reportDownload(String click, String url) {
        if (null != url) {
            try {
                EventReporter reporter = new EventReporter(this);
                // The URL is encoded as UTF-8 so it travels as one field value; any failure here
                // or in reporting drops the event silently.
                String encodeUrl = URLEncoder.encode(url, "UTF-8");
                EventClickData data = new EventClickData(StringUtils.randomUuid(), "downdiver", click, encodeUrl, "qt_webview");
                if (null != videoCode) {
                    data.setCpid(videoCode);
                }
                reporter.report(data);
            } catch (Throwable t) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is forwarded, and handleActivityResult returns false for request codes it
        // does not own.
        handleActivityResult(requestCode,resultCode,intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean handleActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        Uri result = null;
        switch (requestCode) {
            case REQ_CODE_COMMON_FILE_OVER_L:
                if (null == filePathCallback || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return false;
                }
                handleFileResult(requestCode, resultCode, intent);
                break;
            case REQ_CODE_COMMON_FILE_UNDER_L:
                if (null == filePathCallback) {
                    return false;
                }
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                if (filePathCallback != null) {
                    handleFileResult(requestCode, resultCode,intent);
                }
                return false;
            default:
                return false;
        }
        return true;
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public void handleFileResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        if (data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        filePathCallback.onReceiveValue(results);
        // Cleared so a later result cannot answer the same request twice.
        filePathCallback = null;
    }
}
