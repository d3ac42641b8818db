/*
 * Plays a WebView's page by hand under Robolectric. load reads the view's current URL, fetches it
 * over HTTP, pulls out the title, links and visible text with regexes, and calls the view's
 * clients in engine order. tap resolves a link and lets the WebViewClient's
 * shouldOverrideUrlLoading decide before adding it to the shadow history and loading it. The view
 * must already have a WebViewClient set, whereas a missing chrome client is allowed.
 */
package com.cyvenor.ssp.start;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvenor.webview.MgSspWebView;

import org.robolectric.shadows.ShadowWebView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric's WebView only records what it is asked to load and runs no page: this loads the
 * page a WebView was last asked for from the stand-in, tells the WebView's clients as the engine
 * would (start, title, finish or error) and keeps the page's text and links. The page's buttons
 * are the bridge object the view hands the page ({@link #bridge()}).
 */
public final class WebPage {

    // a new connection for each page: one kept idle across tests may be closed by the server under it
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().retryOnConnectionFailure(false)
            .connectionPool(new okhttp3.ConnectionPool(0, 1, java.util.concurrent.TimeUnit.SECONDS)).build();

    public final WebView view;
    public String title = "";
    public String text = "";
    /** The page's links: their texts and the addresses they lead to. */
    public final Map<String, String> links = new LinkedHashMap<>();
    /**
     * Becomes true after the first load, so only that first URL is pushed to the history here;
     * later pages enter the history through tap.
     */
    private boolean visited;

    public WebPage(WebView view) {
        this.view = view;
    }

    /** Loads the view's current page (the one the app asked for, or went back to); prints what it shows. */
    public WebPage load() {
        ShadowWebView shadow = shadowOf(view);
        String url = view.getUrl();
        // Null when the app has not yet asked the view to load anything.
        if (url == null) {
            Screen.say("web view: nothing to load");
            return this;
        }
        if (!visited) {
            // the first page starts the view's history
            shadow.pushEntryToHistory(url);
            visited = true;
        }
        // Used without a null check, so the app must have set a WebViewClient before load.
        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        client.onPageStarted(view, url, null);
        String html;
        // Any exception, such as a dropped connection, is reported as ERROR_CONNECT with its
        // message. A non-2xx status is not treated as an error, and its body is parsed like any
        // page.
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            html = response.body().string();
        } catch (Exception e) {
            Screen.say("web view: " + url + " failed: " + e);
            client.onReceivedError(view, WebViewClient.ERROR_CONNECT, String.valueOf(e.getMessage()), url);
            return this;
        }
        // Without DOTALL, a title split across lines is not matched and becomes "".
        Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(html);
        title = m.find() ? m.group(1) : "";
        links.clear();
        // Matches only anchors written exactly as <a href="...">. Each href is resolved against
        // the page URL, so "report.html?kind=x" on /h5/a.html gives /h5/report.html?kind=x. When
        // two links share a text, the last address is kept.
        Matcher a = Pattern.compile("<a href=\"([^\"]*)\">(.*?)</a>").matcher(html);
        while (a.find()) {
            links.put(a.group(2), HttpUrl.get(url).resolve(a.group(1)).toString());
        }
        // Removes the head and script blocks, then every tag, then folds whitespace, so
        // "<p>a</p>\n<p>b</p>" gives "a b".
        text = html.replaceAll("(?s)<head>.*?</head>|<script.*?</script>", " ").replaceAll("<[^>]*>", " ")
                .replaceAll("\\s+", " ").trim();
        if (chrome != null) {
            chrome.onReceivedTitle(view, title);
        }
        client.onPageFinished(view, url);
        Screen.say("web page " + url + ": \"" + title + "\" | " + text);
        return this;
    }

    /** The user taps a link of the page: the view goes there unless the app takes the link. */
    public WebPage tap(String href) {
        String url = HttpUrl.get(view.getUrl()).resolve(href).toString();
        Screen.say("user taps the link \"" + href + "\"");
        // True from the client means the app took the link, so the history and the page stay as
        // they are.
        if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url)) {
            shadowOf(view).pushEntryToHistory(url);
            load();
        }
        return this;
    }

    /** What the page's scripts call: window.MgSspBridge. */
    public MgSspWebView.JsBridge bridge() {
        // Null until the app has added its JS interface under that name.
        return (MgSspWebView.JsBridge) shadowOf(view).getJavascriptInterface(MgSspWebView.JS_BRIDGE_NAME);
    }

    /** The last script the app ran in the page (the events it sent). */
    public String lastScript() {
        return shadowOf(view).getLastEvaluatedJavascript();
    }
}
