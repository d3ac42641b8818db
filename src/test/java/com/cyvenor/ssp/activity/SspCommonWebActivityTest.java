/*
 * Robolectric tests open SspCommonWebActivity with webUrl and vcode extras and check load failure
 * and retry, the title, going back before closing, the file chooser and the login bridge. open()
 * builds the activity from the intent and wraps its web view in WebPage, which the tests use to
 * load, tap links and reach the bridge. setUp clears StandIn's record so request counts start at
 * zero, and tearDown empties the token and open id that one test sets in AppInfo.
 */
package com.cyvenor.ssp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvenor.ssp.R;
import com.cyvenor.ssp.start.Sdk;
import com.cyvenor.ssp.start.WebPage;
import com.rallerel.imgo.util2.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.StandIn;

/** The SDK's common web page opened by intent, against the stand-in's report page. */
@RunWith(RobolectricTestRunner.class)
public class SspCommonWebActivityTest {

    private static final String URL = "https://union.api.media.example/h5/report.html?vcode=1002";

    private ActivityController<SspCommonWebActivity> controller;
    private SspCommonWebActivity activity;
    private WebPage page;

    @Before
    public void setUp() throws Exception {
        Sdk.standIn().clearReceived();
    }

    @After
    public void tearDown() {
        AppInfo.setToken("");
        AppInfo.setOpenId("");
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SspCommonWebActivity.class);
        intent.putExtra("webUrl", URL);
        intent.putExtra("vcode", "1002");
        controller = Robolectric.buildActivity(SspCommonWebActivity.class, intent).setup();
        activity = controller.get();
        page = new WebPage((WebView) activity.findViewById(R.id.vip_web));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTitleTheErrorReloadsOnTapAndGoesBackBeforeClosing() {
        // The first request for the page gets status 0, so the first load shows load_failed; the
        // error view's tap reloads, and the second request succeeds, giving two requests and the
        // page's title.
        StandIn.get().failNext("/h5/report.html", 1, 0);
        open();
        page.load();
        assertEquals(activity.getString(R.string.load_failed), text(R.id.tv_web_error));
        activity.findViewById(R.id.error_view).performClick();
        page.load();
        assertEquals(2, StandIn.get().received("/h5/report.html").size());
        assertEquals("Report a problem", text(R.id.tv_webtitle));

        // The relative link navigates inside the view, so the first close tap goes back to URL
        // instead of finishing and only the second one finishes.
        page.tap("report.html?vcode=1002&kind=sound");
        activity.findViewById(R.id.close_web).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(URL, page.view.getUrl());
        activity.findViewById(R.id.close_web).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileChooserHandsThePickedPictureToThePageAndLoginSendsTheToken() {
        open();
        final Uri[][] picked = new Uri[1][];
        // Calls the chrome client's onShowFileChooser as WebView would, with params that ask for
        // images in open mode.
        shadowOf(page.view).getWebChromeClient().onShowFileChooser(page.view, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT);
            }
        });
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());
        // A RESULT_OK carrying one content URI, delivered through the same chooser intent, reaches
        // the callback as a one-element array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/7")));
        assertEquals("[content://pictures/7]", Arrays.toString(picked[0]));

        AppInfo.setToken("token-5");
        AppInfo.setOpenId("open-5");
        // The token set just before goes out in the mgSspLoginInfo script.
        page.bridge().requestLogin("");
        assertTrue(page.lastScript(), page.lastScript().contains("\"mgSspLoginInfo\"")
                && page.lastScript().contains("\\\"token\\\":\\\"token-5\\\""));

        // a page of another origin the user went on to gets no login
        page.tap("https://cp.bz.media.example/h5/report.html?vcode=1002");
        // The token changes after the tap, so finding no token-6 in the last script shows that no
        // new login went to the other origin.
        AppInfo.setToken("token-6");
        page.bridge().requestLogin("");
        assertFalse(page.lastScript(), page.lastScript().contains("token-6"));
    }
}
