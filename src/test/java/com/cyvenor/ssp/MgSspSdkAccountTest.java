/*
 * Robolectric tests cover the account flow: startAccountBiz opens SspVipWebActivity, whose web
 * view bridge calls back into the test's MgSspAccountCallback, and UserTokenLoader checks the
 * token against StandIn's /GetUserByUnionToken. The callback records each call as a string in
 * calls, so tests assert the exact sequence. setUp and tearDown clear the account and uid held in
 * MgSspSdk and AppInfo so no test sees another's login. WebPage wraps the page's view to load it,
 * tap links, reach the bridge and read the last script run.
 */
package com.cyvenor.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvenor.ssp.activity.SspCommonWebActivity;
import com.cyvenor.ssp.activity.SspVipWebActivity;
import com.cyvenor.ssp.authbase.AccountInfo;
import com.cyvenor.ssp.authbase.MgSspAccountCallback;
import com.cyvenor.ssp.authbase.UserTokenLoader;
import com.cyvenor.ssp.start.Host;
import com.cyvenor.ssp.start.Screen;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/** The VIP page and its bridge, the account update and the user-token check, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MgSspSdkAccountTest {

    /**
     * Keeps the callback calls in order; assertions compare its toString, for example
     * "[gotoLogin]" or "[onResult 0]".
     */
    private final List<String> calls = new ArrayList<>();
    private final MgSspAccountCallback callback = new MgSspAccountCallback() {
        @Override
        public void onResult(int result, String immkey) {
            calls.add("onResult " + result);
        }

        @Override
        public void gotoLogin(MgSspLoginStatusReceiver receiver) {
            calls.add("gotoLogin");
            // Host.login finishes the login through the receiver; afterwards AppInfo holds
            // token-42 and open-42, as the first test checks.
            Host.login(receiver);
        }
    };

    @Before
    public void setUp() throws Exception {
        Sdk.ready();
        MgSspSdk.get().updateAccountInfo(null);
        AppInfo.setUid("");
        // Clearing makes received(...).get(0) refer to this test's first request.
        StandIn.get().clearReceived();
    }

    @After
    public void tearDown() {
        MgSspSdk.get().updateAccountInfo(null);
        AppInfo.setUid("");
    }

    /** startAccountBiz as the host calls it; returns the VIP page the SDK started. */
    private ActivityController<SspVipWebActivity> openVip(String vipurl) {
        AccountInfo account = new AccountInfo();
        account.setVipurl(vipurl);
        // startAccountBiz only starts the activity, so the test takes the started intent from the
        // application's shadow and builds the activity from it, as the system would.
        MgSspSdk.get().startAccountBiz(RuntimeEnvironment.getApplication(), account, callback);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SspVipWebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SspVipWebActivity.class, intent).setup();
    }

    @Test
    public void vipPageAsksTheHostToLogInAndSendsTheLoginToThePage() {
        ActivityController<SspVipWebActivity> vip = openVip(AccountInfo.defaultVipUrl);
        WebPage page = new WebPage((WebView) vip.get().findViewById(R.id.vip_web)).load();
        assertEquals(AccountInfo.defaultVipUrl, shadowOf(page.view).getLastLoadedUrl());
        assertEquals("VIP", page.title);
        // the silent token check went out before the page opened
        assertTrue(Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return !StandIn.get().received("/GetUserByUnionToken").isEmpty();
            }
        }));

        // The callback's gotoLogin runs once, and the login goes back to the page as an
        // mgSspLoginInfo script event; its JSON sits escaped inside the script string, hence the
        // backslashed quotes.
        page.bridge().requestLogin("vip");
        assertEquals("[gotoLogin]", calls.toString());
        assertEquals("token-42", AppInfo.getToken());
        assertEquals("open-42", AppInfo.getOpenId());
        assertTrue(page.lastScript(), page.lastScript().contains("\"mgSspLoginInfo\"")
                && page.lastScript().contains("\\\"openid\\\":\\\"open-42\\\"")
                && page.lastScript().contains("\\\"token\\\":\\\"token-42\\\""));

        // a page of another origin the user went on to cannot ask for the login
        page.tap("https://cp.bz.media.example/h5/vip.html");
        // calls is still "[gotoLogin]" because the request from the other origin never reached the
        // callback.
        page.bridge().requestLogin("vip");
        assertEquals("[gotoLogin]", calls.toString());
    }

    @Test
    public void vipPageFollowsItsStateOpensPagesReportsErrorsAndCallsBackOnClose() {
        ActivityController<SspVipWebActivity> vip = openVip(AccountInfo.defaultVipUrl);
        WebPage page = new WebPage((WebView) vip.get().findViewById(R.id.vip_web));
        // getActiveState is "1" while the activity is resumed; pause sends webviewEnterBackground
        // and turns it to "0", and resume sends webviewBecomeActive.
        assertEquals("1", page.bridge().getActiveState());
        vip.pause();
        assertTrue(page.lastScript().contains("\"webviewEnterBackground\""));
        assertEquals("0", page.bridge().getActiveState());
        vip.resume();
        assertTrue(page.lastScript().contains("\"webviewBecomeActive\""));

        // openPage starts SspCommonWebActivity with the URL passed unchanged in the webUrl extra.
        page.bridge().openPage("https://union.api.media.example/h5/report.html?vcode=1001");
        Intent report = shadowOf(vip.get()).getNextStartedActivity();
        assertEquals(SspCommonWebActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("https://union.api.media.example/h5/report.html?vcode=1001", report.getStringExtra("webUrl"));

        // onError shows the message in the SDK's own toast layout and also reports a vip_err
        // event, whose msg is checked at the end.
        page.bridge().onError("payment failed");
        assertEquals("payment failed", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString());

        // closePage only finishes the activity; onResult 0 arrives at destroy, so calls stays
        // empty until pause, stop and destroy have run.
        page.bridge().closePage();
        assertTrue(vip.get().isFinishing());
        assertEquals("[]", calls.toString());
        vip.pause().stop().destroy();
        assertEquals("[onResult 0]", calls.toString());
        assertTrue(Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return types().contains("vip_err") && types().contains("vip_out");
            }
        }));
        // types() lists the same /dispatcher.do requests in the same order, so the index of
        // vip_err picks out the matching request.
        assertEquals("payment failed", StandIn.get().received("/dispatcher.do").get(types().indexOf("vip_err")).param("msg"));
    }

    private static List<String> types() {
        List<String> types = new ArrayList<>();
        for (StandIn.Request r : StandIn.get().received("/dispatcher.do")) {
            types.add(r.param("type"));
        }
        return types;
    }

    @Test
    public void vipPageWithoutVipurlLoadsNothingAndStillCallsBack() {
        // With no vipurl nothing loads, tapping the error view doesn't start a load either, and
        // destroy still delivers onResult 0.
        ActivityController<SspVipWebActivity> vip = openVip(null);
        WebView view = vip.get().findViewById(R.id.vip_web);
        assertNull(shadowOf(view).getLastLoadedUrl());
        vip.get().findViewById(R.id.error_view).performClick();
        assertNull(shadowOf(view).getLastLoadedUrl());
        vip.pause().stop().destroy();
        assertEquals("[onResult 0]", calls.toString());
    }

    @Test
    public void updateAccountInfoSetsAndNullClears() {
        AccountInfo info = new AccountInfo();
        info.setOpenId("open-1");
        info.setToken("token-1");
        // updateAccountInfo copies openId and token into AppInfo; null sets both to empty strings,
        // not to null.
        MgSspSdk.get().updateAccountInfo(info);
        assertEquals("open-1", AppInfo.getOpenId());
        assertEquals("token-1", AppInfo.getToken());
        MgSspSdk.get().updateAccountInfo(null);
        assertEquals("", AppInfo.getOpenId());
        assertEquals("", AppInfo.getToken());
    }

    private static Boolean check() {
        // A one-element array lets the anonymous listener set the value; if the listener doesn't
        // run within the wait, check returns null and the caller's assertEquals fails.
        final Boolean[] changed = new Boolean[1];
        UserTokenLoader.refreshUserToken(RuntimeEnvironment.getApplication(), new UserTokenLoader.ChangeListener() {
            @Override
            public void onChanged(boolean userChanged) {
                changed[0] = userChanged;
            }
        });
        Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return changed[0] != null;
            }
        });
        return changed[0];
    }

    @Test
    public void userTokenCheckStoresTheUidAndTellsWhetherItChanged() {
        AppInfo.setToken("token-9");
        AppInfo.setOpenId("open-9");
        // The first check after a token is set reports a change and stores a uid starting with
        // "u-"; the second, with the same token, reports no change and keeps that uid.
        assertEquals(Boolean.TRUE, check());
        String uid = AppInfo.getUid();
        assertTrue(uid, uid.startsWith("u-"));
        assertEquals("token-9", StandIn.get().received("/GetUserByUnionToken").get(0).param("token"));
        assertEquals(Boolean.FALSE, check());
        assertEquals(uid, AppInfo.getUid());
    }

    @Test
    public void aFailedUserTokenCheckSaysChanged() {
        AppInfo.setToken("token-9");
        // A 503 on the lookup still returns TRUE and leaves the uid empty, so a failed check
        // counts as a change.
        StandIn.get().failNext("/GetUserByUnionToken", 1, 503);
        assertEquals(Boolean.TRUE, check());
        assertEquals("", AppInfo.getUid());
    }
}
