/*
 * Membership purchase page whose URL comes from the AccountInfo passed as acinfo. Entry, exit and
 * error statistics are tagged with the source, video ids and collection id from the intent. A
 * static account callback, set before the screen opens, lets a login request from a page on the
 * start origin run the host app's login and pass the resulting openid and token back to the page.
 * Lifecycle changes are forwarded to the page as events and exposed through getActiveState. On
 * destroy the callback receives onResult(0, "") and is dropped, so it must be set again before the
 * next screen.
 */
package com.cyvenor.ssp.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rallerel.imgo.report.StatReporter;
import com.rallerel.imgo.data.ErrorData;
import com.rallerel.imgo.util2.AppJumpUtils;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.ToastUtils;
import com.cyvenor.ssp.MgSspLoginStatusReceiver;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.authbase.AccountInfo;
import com.cyvenor.ssp.authbase.MgSspAccountCallback;
import com.cyvenor.webview.MgSspWebView;
import com.cyvenor.webview.JsBridgeCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 专门为开通会员服务, 需要提供统计的功能
 */
public class SspVipWebActivity extends SspBaseWebActivity {

    private String currentVideoId;
    private String currentEncodeVideoId;
    private String from;
    private String collectionId;
    /**
     * Static, so it is shared by every instance and outlives any one screen until onDestroy clears
     * it.
     */
    private static MgSspAccountCallback accountCallback;
    private boolean resumed; // 页面是否处于前台

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        webView = (MgSspWebView) findViewById(R.id.vip_web);
        errorView = findViewById(R.id.error_view);
        errorText = (TextView) findViewById(R.id.tv_web_error);
        closeLayout = findViewById(R.id.close_layout);
        closeButton = closeLayout.findViewById(R.id.close_web);
    }

    public static void setAccountCallback(MgSspAccountCallback accountCallback) {
        SspVipWebActivity.accountCallback = accountCallback;
    }

    @Override
    protected void initData() {
        // Any other extra value, or none, leaves url null.
        Serializable accountInfo = getIntent().getSerializableExtra("acinfo");
        if (accountInfo instanceof AccountInfo) {
            this.url = ((AccountInfo) accountInfo).getVipurl();
        }
        currentVideoId = getIntent().getStringExtra("currentVideoId");
        currentEncodeVideoId = getIntent().getStringExtra("currentEncodeVideoId");
        from = getIntent().getStringExtra("from");
        collectionId = getIntent().getStringExtra("collection_id");

        // Entry event, sent once per creation with the same tags as the exit and error events.
        StatReporter.with(this).report(
                "vip_click",
                "vip_in",
                "0",
                null,
                from,
                "",
                currentVideoId,
                currentEncodeVideoId,
                -1,
                "",
                collectionId);
    }

    @Override
    protected void initWebViewClient() {
        super.initWebViewClient();
        if (null == webView) {
            return;
        }
        webView.setJsBridgeCallback(new JsBridgeCallback() {
            @Override
            public void openPage(@Nullable String tid) {
                // The tid string is used as the whole URL for a new general web screen.
                Intent intent = new Intent(SspVipWebActivity.this, SspCommonWebActivity.class);
                intent.putExtra("webUrl", tid);
                AppJumpUtils.jump(SspVipWebActivity.this, intent);
            }

            @Override
            public void closePage() {
                super.closePage();
                finish();
            }

            @Override
            public void requestLogin(String type) {

                // Without a callback, or when the page has left the start origin, the request is
                // ignored and the page gets no reply.
                if (accountCallback != null && isOnStartOrigin()) {
                    accountCallback.gotoLogin(new MgSspLoginStatusReceiver() {
                        @Override
                        public void result(int accountStatus, AccountInfo info) {
                            // Only status 0 updates the stored openid and token and replies; other
                            // statuses send nothing to the page.
                            if (accountStatus == 0) {
                                JSONObject obj = new JSONObject();
                                try {
                                    AppInfo.setOpenId(info.getOpenId());
                                    AppInfo.setToken(info.getToken());
                                    obj.put("openid", AppInfo.getOpenid());
                                    obj.put("token", AppInfo.getToken());
                                    // rtype comes from the stored app info, not from the login
                                    // result.
                                    obj.put("rtype", AppInfo.getRtype());
                                } catch (Throwable e) {}
                                webView.sendLoginInfo(obj.toString());
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String errJson) {
                // The raw error text is both reported as vip_err and shown to the user.
                ErrorData data = new ErrorData();
                data.setMsg(errJson);
                StatReporter.with(SspVipWebActivity.this)
                        .report(
                                "vip_click",
                                "vip_err",
                                "1",
                                data,
                                from,
                                "",
                                currentVideoId,
                                currentEncodeVideoId,
                                -1, "", collectionId);
                ToastUtils.showLongToast(errJson);
            }

            @Override
            public String getActiveState() {
                // Lets the page ask whether the screen is in the foreground, mirroring the resumed
                // flag kept by onResume and onPause.
                return resumed ? "1" : "0";
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (webView != null) {
            // Tells the page it is visible again, pairing with the background event sent from
            // onPause.
            webView.dispatchEvent("webviewBecomeActive", "", null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (webView != null) {
            webView.dispatchEvent("webviewEnterBackground", "", null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The base class has already destroyed the web view by the time the lines below run.
        super.onDestroy();
        if (accountCallback != null) {
            // Tells the callback's owner that the screen closed, then drops it so a later screen
            // does not reuse it.
            accountCallback.onResult(0, "");
            accountCallback = null;
        }
        // Exit event, pairing with the entry event sent from initData.
        StatReporter.with(this).report(
                "vip_click",
                "vip_out",
                "0",
                null,
                from,
                "",
                currentVideoId,
                currentEncodeVideoId,
                -1,
                "",
                collectionId
        );
    }
}
