/*
 * A no-op base class; the WebViewClient in MgSspWebView calls these after its own super calls and
 * passes the arguments through unchanged.
 */
package com.cyvenor.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Page load events of a {@link MgSspWebView}. Override the ones needed; the defaults do nothing.
 */
public class WebClientCallback {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /**
     * Reached only while this object is set on the view through setWebClientCallback.
     */
    public void onPageFinished(WebView view, String url) {
    }

    /**
     * A load error of the main frame.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * An HTTP status of 400 or above for any resource of the page.
     */
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }
}
