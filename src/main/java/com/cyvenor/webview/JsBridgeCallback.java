/*
 * A do-nothing base class the host subclasses; the bridge in MgSspWebView forwards each page call
 * to the registered instance.
 */
package com.cyvenor.webview;

import androidx.annotation.Nullable;

/**
 * Calls the page makes through the JS bridge of a {@link MgSspWebView}, delivered on the main
 * thread. Override the ones the page may use; the defaults do nothing.
 */
public class JsBridgeCallback {

    /**
     * The page asks to open a URL in a new page.
     */
    public void openPage(@Nullable String url) {
    }

    /**
     * The page asks to be closed.
     */
    public void closePage() {
    }

    /**
     * The page asks for the login info; answer with {@link MgSspWebView#sendLoginInfo(String)}.
     */
    public void requestLogin(String type) {
    }

    /**
     * The page reports an error message.
     */
    public void onError(String msg) {
    }

    /**
     * "1" while the page is in the foreground, else "0". Called on the bridge thread.
     */
    public String getActiveState() {
        // Returned to the page synchronously; MgSspWebView also answers "0" when no callback is
        // registered.
        return "0";
    }
}
