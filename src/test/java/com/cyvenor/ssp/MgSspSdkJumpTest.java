/*
 * Checks how requestMgtvJumpData and jumpTo work together for one vcode. requestMgtvJumpData asks
 * StandIn's /api/vodJumpInfo and reports back through a callback as "ok msg". jumpTo then does one
 * of three things: it opens the imgotv deep link after a leave dialog when an activity takes that
 * scheme, it opens SspCommonWebActivity on the download page when none does, or it hands a
 * download URL of another scheme to ACTION_VIEW. Each test calls request before jumpTo with the
 * same vcode. Click reports are read back from the dispatcher.do requests that StandIn recorded.
 */
package com.cyvenor.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyvenor.ssp.activity.SspCommonWebActivity;
import com.cyvenor.ssp.start.Host;
import com.cyvenor.ssp.start.Screen;
import com.cyvenor.ssp.start.Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandIn;

/** requestMgtvJumpData and jumpTo: the deep link, the download page, another app's link, a failed request. */
@RunWith(RobolectricTestRunner.class)
public class MgSspSdkJumpTest {

    private Activity activity;
    /**
     * One-element array so the anonymous callback can write to it; null means no answer has come
     * yet, and otherwise it holds the ok flag and message joined by a space.
     */
    private final String[] result = new String[1];

    @Before
    public void setUp() throws Exception {
        Sdk.ready();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Empties StandIn's record, so that received() returns only the requests this test made.
        StandIn.get().clearReceived();
    }

    @After
    public void tearDown() {
        // Removes the appDownloadUrl that one test puts into the shared StandIn config, so later
        // tests get the default download page again.
        StandIn.get().catalog.config.remove("appDownloadUrl");
    }

    private void request(String vcode) {
        // Reset first, so the wait below ends only on this request's answer and not on one left
        // over from an earlier call.
        result[0] = null;
        MgSspSdk.get().requestMgtvJumpData(activity, Host.MID, vcode, new MgtvJumpDataCallback() {
            @Override
            public void onResult(boolean ok, String msg) {
                result[0] = ok + " " + msg;
            }
        });
        // Blocks until the callback has run or the time runs out; on a timeout result[0] stays
        // null and the caller's assertEquals fails.
        Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return result[0] != null;
            }
        });
    }

    /** The click reports ("downdiver") the stand-in received. */
    private static List<StandIn.Request> clicks() {
        Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                // Waits until at least one dispatcher.do request has arrived and one of them
                // mentions downdiver, because the click report can arrive after jumpTo returns.
                return !StandIn.get().received("/dispatcher.do").isEmpty()
                        && StandIn.get().received("/dispatcher.do").toString().contains("downdiver");
            }
        });
        List<StandIn.Request> list = StandIn.get().received("/dispatcher.do");
        // Walks backwards so that removing entry i does not shift the entries still to be visited;
        // afterwards only act=downdiver requests are left, in the order they arrived.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).param("act").equals("downdiver")) {
                list.remove(i);
            }
        }
        return list;
    }

    @Test
    public void jumpOpensTheFullAppAfterTheLeaveDialogAndReportsTheClick() {
        // Registers an activity with a VIEW filter for the imgotv scheme, so the package manager
        // resolves the deep link as if the full app were installed.
        ComponentName app = new ComponentName("com.example.videoapp", "com.example.videoapp.PlayerActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("imgotv");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);

        request("1001");
        assertEquals("true Open in app", result[0]);
        assertEquals("demo-mid", StandIn.get().received("/api/vodJumpInfo").get(0).param("mid"));
        MgSspSdk.get().jumpTo(activity, "1001");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Nothing may start while the leave dialog is open; only its right button lets the jump go
        // ahead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(R.id.right_button).performClick();

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("imgotv://player?vcode=1001", open.getDataString());
        // The click report carries the vcode as cpid, v_play as soinfo and click=1 for a deep-link
        // jump.
        StandIn.Request click = clicks().get(0);
        assertEquals("1001", click.param("cpid"));
        assertEquals("v_play", click.param("soinfo"));
        assertEquals("1", click.param("click"));
    }

    @Test
    public void withoutTheAppTheDownloadPageOpensInTheSdksWebPage() {
        // No activity takes imgotv in this test, so jumpTo falls back to the download page inside
        // the SDK's own web activity.
        request("1002");
        MgSspSdk.get().jumpTo(activity, "1002");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SspCommonWebActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is the download page with the vcode appended, and the vcode also travels on
        // its own as an extra.
        assertEquals("https://union.api.media.example/h5/download.html?vcode=1002", page.getStringExtra("webUrl"));
        assertEquals("1002", page.getStringExtra("vcode"));
        assertEquals("1002", clicks().get(0).param("cpid"));
    }

    @Test
    public void aDownloadLinkOfAnotherKindGoesToTheAppThatTakesIt() {
        // A market: URL is not a web page, so instead of SspCommonWebActivity a plain ACTION_VIEW
        // intent carries it to whichever app handles it.
        StandIn.get().catalog.config.put("appDownloadUrl", "market://details?id=com.example.videoapp");
        request("1003");
        MgSspSdk.get().jumpTo(activity, "1003");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.example.videoapp", view.getDataString());
    }

    @Test
    public void aFailedJumpRequestSaysWhyAndJumpToDoesNothing() {
        request("9999");
        // For an unknown vcode the callback gets false plus the error text, and jumpTo afterwards
        // neither starts an activity nor shows a dialog.
        assertEquals("false ERR: 404 no such vcode", result[0]);
        MgSspSdk.get().jumpTo(activity, "9999");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
