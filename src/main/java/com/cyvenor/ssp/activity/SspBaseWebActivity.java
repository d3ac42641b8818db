/*
 * Base screen for showing one web page. onCreate paints the status bar black, inflates the
 * subclass layout and lets initViews find the views. It then installs the page callbacks, lets
 * initData set url, loads that URL and binds the click handlers last. loadUrl shows the loading
 * view, and it is hidden when a page finishes or fails; a failure of the requested URL puts a
 * message in the error text. The close button walks back through web history before finishing,
 * tapping the error view reloads url, and the web view is destroyed with the activity.
 */
package com.cyvenor.ssp.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvenor.ssp.R;
import com.cyvenor.webview.MgSspWebView;
import com.cyvenor.webview.WebClientCallback;

/**
 * 通用web页面，显示加载框、失败提示；提供close按钮点击关闭页面的处理
 */
public abstract class SspBaseWebActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned by initViews in subclasses; every use checks for null, and releaseWebView sets it
     * back to null.
     */
    protected MgSspWebView webView;
    protected View closeLayout;
    protected View closeButton;
    protected View loadingView;
    protected View errorView;
    protected TextView titleView;
    protected TextView errorText;

    /**
     * The start URL, set by initData in subclasses and by each loadUrl call, and used for the
     * retry tap, error matching and the origin check.
     */
    protected String url;

    // 是否上报过 普通webview 触发下载事件
    protected boolean downloadReported;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring is only styling, so any failure here is printed and page setup
        // carries on.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#000000"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order matters: initViews must set webView before initWebViewClient and loadUrl use
        // it, and initData must set url before it is loaded.
        setContentView(getLayoutId());
        initViews();
        initWebViewClient();
        initData();
        loadUrl(url);
        bindClickListeners();
    }

    protected void initData() {
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Only replaces the message text and does not change whether the error view is shown; an empty
     * message keeps the previous text.
     */
    private void showError(String error) {
        if (errorText != null && !TextUtils.isEmpty(error)) {
            errorText.setText(error);
        }
    }

    private void bindClickListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        if (errorView != null) {
            errorView.setOnClickListener(this);
        }
    }

    public void onClick(View v) {
        if(v.getId() == R.id.close_web){
            // Goes back through page history first, so the close button finishes the screen only
            // from the first page.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.error_view) {
            if (url != null) {
                loadUrl(url);
            }
        }
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Whether the page shown is on the origin this screen was opened with; only such a page gets
     * the login.
     */
    protected boolean isOnStartOrigin() {
        // String.valueOf turns a null URL into the text null, which parses with no scheme or host,
        // so it fails the match unless both sides are null. getPort returns -1 when no port is
        // written, so a page with an explicit :443 and a start URL without a port count as
        // different origins.
        Uri page = Uri.parse(String.valueOf(webView.getUrl()));
        Uri start = Uri.parse(String.valueOf(url));
        return TextUtils.equals(page.getScheme(), start.getScheme()) && TextUtils.equals(page.getHost(), start.getHost())
                && page.getPort() == start.getPort();
    }

    protected void loadUrl(String url) {
        if (webView != null) {
            // Remembered before loading so later error checks and the retry tap use this URL.
            this.url = url;
            showLoading();
            webView.loadUrl(url);
        } else {
            // Without a web view there is nothing to load, so only the message is set.
            showError(getString(R.string.page_empty));
        }
    }

    protected void initWebViewClient() {
        if (webView == null) {
            return;
        }
        webView.setWebClientCallback(new WebClientCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hideLoading();
                // Only a failure whose URL equals url sets the message; other failed requests just
                // hide the loading view.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(url)) {
                    showError(getString(R.string.load_failed));
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                hideLoading();

                // The version guard keeps the request URL call to Lollipop and above; only an HTTP
                // error on url itself shows the message.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && request != null && request.getUrl() != null && request.getUrl().toString().equals(url)) {
                    showError(getString(R.string.load_failed));
                }
            }
        });
    }

    protected void releaseWebView() {
        if (null != webView) {
            webView.clearHistory();
            webView.clearView();
            webView.destroy();
            // Cleared so later calls such as onClick find no web view rather than a destroyed one.
            webView = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Released before the superclass runs, so subclass code placed after super.onDestroy sees
        // webView as null.
        releaseWebView();
        super.onDestroy();
    }
}
