/*
 * Configures a WebView with JavaScript and DOM storage, exposes a JsBridge object to the page and
 * forwards page-load events to a WebClientCallback. Page calls arrive on the bridge thread and are
 * replayed on the main thread to the JsBridgeCallback, except reportEvent and getActiveState,
 * which run where they arrive. Messages to the page are built as a dispatchEvent script and
 * evaluated on the main thread. Both callbacks are plain fields that may be null or swapped at any
 * time.
 */
package com.cyvenor.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.cyvenor.data.aphone.core.DataCollector;

import org.json.JSONObject;

/**
 * WebView of the SDK's pages, with a JS bridge.
 * <p>
 * Page to app: the object {@code window.MgSspBridge} with {@code openPage(url)}, {@code closePage()},
 * {@code requestLogin(type)}, {@code onError(msg)} and {@code getActiveState()} ("1"/"0"), all taking
 * strings, and {@code reportEvent(json)} for the page's report events (click, pv, cv, error).
 * App to page: DOM events on {@code window} whose {@code event.detail} is a string:
 * {@code mgSspLoginInfo} (the login info as JSON text, see {@link #sendLoginInfo(String)}) and the
 * events sent with {@link #dispatchEvent(String, String, ValueCallback)}, such as
 * {@code webviewBecomeActive} and {@code webviewEnterBackground}.
 */
public class MgSspWebView extends WebView {
    /** Name of the bridge object in the page. */
    public static final String JS_BRIDGE_NAME = "MgSspBridge";
    /** Event that carries the login info. */
    public static final String EVENT_LOGIN_INFO = "mgSspLoginInfo";

    /**
     * Used by runOnMain to move work from the bridge thread, or any other thread, to the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    @Nullable
    private WebClientCallback webClientCallback;
    @Nullable
    private JsBridgeCallback jsBridgeCallback;

    public MgSspWebView(Context context) {
        super(context);
        init();
    }

    public MgSspWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MgSspWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Registered under JS_BRIDGE_NAME, so the page reaches the inner JsBridge as
        // window.MgSspBridge; each view gets its own JsBridge, which reads that view's callback
        // field.
        addJavascriptInterface(new JsBridge(), JS_BRIDGE_NAME);
        // Each override calls super first and then forwards to webClientCallback when one is set;
        // with none set, the events are dropped.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (webClientCallback != null) {
                    webClientCallback.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webClientCallback != null) {
                    webClientCallback.onPageFinished(view, url);
                }
            }

            // The newer form of onReceivedError ends here for main-frame errors.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (webClientCallback != null) {
                    webClientCallback.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (webClientCallback != null) {
                    webClientCallback.onReceivedHttpError(view, request, errorResponse);
                }
            }
        });
    }

    /**
     * May be replaced or cleared at any time; events that arrive after clearing are ignored.
     */
    public void setWebClientCallback(@Nullable WebClientCallback callback) {
        this.webClientCallback = callback;
    }

    public void setJsBridgeCallback(@Nullable JsBridgeCallback callback) {
        this.jsBridgeCallback = callback;
    }

    /**
     * Sends the login info (JSON text) to the page as the {@code mgSspLoginInfo} event.
     */
    public void sendLoginInfo(String loginJson) {
        // A null loginJson reaches the page as an empty detail string.
        dispatchEvent(EVENT_LOGIN_INFO, loginJson, null);
    }

    /**
     * Fires a DOM event named {@code event} on the page's window, with {@code data} as its detail.
     */
    public void dispatchEvent(String event, @Nullable String data, @Nullable final ValueCallback<String> callback) {
        // JSONObject.quote wraps each string in double quotes and escapes quotes, backslashes and
        // control characters, so neither value can end the script's string literals; e.g. event
        // "a" with null data gives window.dispatchEvent(new CustomEvent("a",{detail:""}));.
        final String script = "window.dispatchEvent(new CustomEvent(" + JSONObject.quote(event)
                + ",{detail:" + JSONObject.quote(data == null ? "" : data) + "}));";
        // WebView methods must be called on the UI thread, hence the hop; the callback may be
        // null.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, callback);
            }
        });
    }

    private void runOnMain(Runnable task) {
        // On the main thread the task runs at once, before runOnMain returns; on any other thread
        // it is queued and runs later, in post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * The object the page sees as {@code window.MgSspBridge}. Calls come on the bridge thread and are
     * handed to the {@link JsBridgeCallback} on the main thread.
     */
    public class JsBridge {

        @JavascriptInterface
        public void openPage(final String url) {
            // url is captured as final so the posted Runnable sees the value the page passed; the
            // callback field is read only when the task runs.
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (jsBridgeCallback != null) {
                        jsBridgeCallback.openPage(url);
                    }
                }
            });
        }

        @JavascriptInterface
        public void closePage() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (jsBridgeCallback != null) {
                        jsBridgeCallback.closePage();
                    }
                }
            });
        }

        @JavascriptInterface
        public void requestLogin(final String type) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (jsBridgeCallback != null) {
                        jsBridgeCallback.requestLogin(type);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onError(final String msg) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (jsBridgeCallback != null) {
                        jsBridgeCallback.onError(msg);
                    }
                }
            });
        }

        @JavascriptInterface
        public void reportEvent(String json) {
            // Runs on the bridge thread rather than the main thread, and does not depend on
            // jsBridgeCallback.
            DataCollector.getInstance().reportJsEvent(json);
        }

        @JavascriptInterface
        public String getActiveState() {
            // The field is read into a local once, so a setJsBridgeCallback(null) on another
            // thread between the check and the call cannot cause a NullPointerException. The
            // answer must go back to the page synchronously, so this call cannot be posted to the
            // main thread.
            JsBridgeCallback callback = jsBridgeCallback;
            return callback != null ? callback.getActiveState() : "0";
        }
    }
}
