/*
 * Robolectric tests drive the event reporter end to end: events go in through EventReporter, sit
 * in the table that EventDao queries, are uploaded by DataCollector and are found among StandIn's
 * received requests by a random UUID marker in the body. setUp resets three static singletons by
 * reflection before initReport, so each test binds them to its own Application. stored and
 * received build conditions that Screen.waitFor polls. uploads narrows DataJob's upload list to
 * one marker so tests don't see each other's requests.
 */
package com.cyvenor.data.aphone.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.util.Base64;

import com.cyvenor.data.aphone.core.bean.EventBean;
import com.cyvenor.data.aphone.core.constants.ServerUrls;
import com.cyvenor.data.aphone.core.db.EventDao;
import com.cyvenor.data.aphone.core.db.SDKResumeHttpTaskColumn;
import com.cyvenor.data.aphone.core.db.SqlHelper;
import com.cyvenor.data.aphone.core.runtime.LifecycleDispatcher;
import com.cyvenor.data.aphone.core.session.SessionTracker;
import com.cyvenor.data.aphone.core.util.EventReporter;
import com.cyvenor.ssp.activity.SspCommonWebActivity;
import com.cyvenor.ssp.auth.SspInitializer;
import com.cyvenor.ssp.start.DataJob;
import com.cyvenor.ssp.start.Screen;
import com.cyvenor.ssp.start.Sdk;
import com.cyvenor.webview.MgSspWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandIn;

/** Events stored, uploaded to the stand-in and removed or kept by its answer; sessions; page events. */
@RunWith(RobolectricTestRunner.class)
public class DataCollectorTest {

    /**
     * Each test gets its own Application from RuntimeEnvironment, and setUp rebinds the reporter's
     * database and singletons to it.
     */
    private Application app;
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        Sdk.ready();
        standIn = StandIn.get();
        app = RuntimeEnvironment.getApplication();
        // each test has its own Application: bind the reporter's singletons to it, as at a start
        for (Object[] f : new Object[][]{{DataCollector.class, "instance"}, {LifecycleDispatcher.class, "instance"}, {SqlHelper.class, "openHelper"}}) {
            // Each row pairs a class with one of its static field names; getDeclaredField throws
            // NoSuchFieldException if a name stops matching, so setUp fails instead of skipping
            // the reset.
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            // The open helper still holds the previous test's database, so it is closed before the
            // field is cleared; the other two fields are only nulled.
            if (field.get(null) instanceof SQLiteOpenHelper) {
                ((SQLiteOpenHelper) field.get(null)).close();
            }
            // With the statics null, the next access rebuilds them against app, so this loop has
            // to finish before initReport runs.
            field.set(null, null);
        }
        SspInitializer.initReport(app);
        DataJob.storage();
    }

    @Test
    public void storedOfflineAndUploadedWhenTheNetworkReturns() throws Exception {
        // With the network off the event cannot go out, so it has to land in the table; stored(1)
        // waits until exactly one row of type "5" exists.
        Screen.network(false);
        String label = UUID.randomUUID().toString();
        // The "5" passed here is the same type that stored and EventDao.queryEvents filter on, so
        // all of them must change together.
        EventReporter.reportEvent("5", null, click(label), ServerUrls.dispatcherUrl, "POST", SDKResumeHttpTaskColumn.TABLE, app);
        assertTrue(Screen.waitFor(10000, stored(1)));
        EventBean row = EventDao.queryEvents(app, SDKResumeHttpTaskColumn.TABLE, "5", null).get(0);
        // The bid put into click's params ends up in the row's bid column, next to the dispatcher
        // URL the event was reported for.
        assertEquals("3.1.2", row.bid);
        assertEquals(ServerUrls.dispatcherUrl, row.url);

        // Turning the network on is enough to upload the stored row, with no uploadPending call;
        // the label picks this event's request out of all uploads.
        Screen.network(true);
        assertTrue(Screen.waitFor(10000, received(label, 1)));
        assertEquals("click", new JSONObject(uploads(label).get(0).bodyText()).getString("logtype"));
        // The row is removed only after the upload succeeded, so the table drains back to zero.
        assertTrue(Screen.waitFor(10000, stored(0)));
    }

    @Test
    public void failedUploadIsKeptAndSentLater() throws Exception {
        Screen.network(true);
        // StandIn answers the next single request on this path with status 500, so the first
        // upload fails but still counts as received.
        standIn.failNext("aphone.v1.example/dispatcher.do", 1, 500);
        String label = UUID.randomUUID().toString();
        EventReporter.reportEvent("5", null, click(label), ServerUrls.dispatcherUrl, "POST", SDKResumeHttpTaskColumn.TABLE, app);
        // Forces the upload now instead of waiting for a network change.
        DataCollector.getInstance().uploadPending();
        assertTrue(Screen.waitFor(10000, received(label, 1)));
        // Idling lets the failed upload's handling finish before the test checks that the row was
        // kept.
        Screen.idle(500);
        assertEquals(1, EventDao.queryEvents(app, SDKResumeHttpTaskColumn.TABLE, "5", null).size());

        // The connectivity broadcast makes the collector retry: a second received request for the
        // label proves the resend, and stored(0) shows the successful answer removed the row.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Screen.waitFor(10000, received(label, 2)));
        assertTrue(Screen.waitFor(10000, stored(0)));

        // an upload whose connection drops without an answer is sent again on the next change as well
        standIn.failNext("aphone.v1.example/dispatcher.do", 1, 0);
        String dropped = UUID.randomUUID().toString();
        EventReporter.reportEvent("5", null, click(dropped), ServerUrls.dispatcherUrl, "POST", SDKResumeHttpTaskColumn.TABLE, app);
        DataCollector.getInstance().uploadPending();
        assertTrue(Screen.waitFor(10000, received(dropped, 1)));
        Screen.idle(500);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Screen.waitFor(10000, received(dropped, 2)));
        assertTrue(Screen.waitFor(10000, stored(0)));
    }

    @Test
    public void sessionEndsAndTheNextGetsANewIdInTheSameRun() throws Exception {
        Screen.network(true);
        // setup() takes the activity through create, start and resume, which starts the session
        // whose ids are read next.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        String session = SessionTracker.getInstance().getSessionId();
        String run = SessionTracker.getInstance().getRunsId();
        // Stopping and restarting the only activity ends the session, so the next resume gets a
        // new session id while the run id stays the same.
        activity.pause().stop();
        activity.restart().resume();
        String next = SessionTracker.getInstance().getSessionId();
        assertNotEquals(session, next);
        assertEquals(run, SessionTracker.getInstance().getRunsId());
        // The new session's start event carries the new id in its body, so that id serves as the
        // marker; act "st", STYPE_SWITCH and the unchanged runsid mark it as a switch within the
        // run.
        assertTrue(Screen.waitFor(10000, received(next, 1)));
        JSONObject st = new JSONObject(uploads(next).get(0).bodyText());
        assertEquals("st", st.getString("act"));
        assertEquals(DataCollector.STYPE_SWITCH, st.getString("stype"));
        assertEquals(run, st.getString("runsid"));
    }

    @Test
    public void pageEventsThroughTheBridgeAreUploaded() throws Exception {
        Screen.network(true);
        // The page is opened only to reach the JavaScript interface its web view registers.
        Intent intent = new Intent(app, SspCommonWebActivity.class).putExtra("webUrl", "https://union.api.media.example/h5/report.html");
        SspCommonWebActivity page = Robolectric.buildActivity(SspCommonWebActivity.class, intent).setup().get();
        MgSspWebView webView = (MgSspWebView) page.findViewById(com.cyvenor.ssp.R.id.vip_web);
        // Robolectric's shadow keeps the object registered under JS_BRIDGE_NAME, so the test calls
        // the bridge as page script would.
        MgSspWebView.JsBridge bridge = (MgSspWebView.JsBridge) Shadows.shadowOf(webView).getJavascriptInterface(MgSspWebView.JS_BRIDGE_NAME);
        String code = UUID.randomUUID().toString();
        bridge.reportEvent("{\"logtype\":\"error\",\"code\":\"" + code + "\",\"ed\":\"boom\",\"lob\":\"step=2\"}");
        assertTrue(Screen.waitFor(10000, received(code, 1)));
        JSONObject error = new JSONObject(uploads(code).get(0).bodyText());
        // The page sent no bid, so this value comes from the reporting side; ed arrives
        // Base64-encoded, lob is URL-encoded ("step=2" becomes "step%3D2"), and sessionid is the
        // tracker's current one.
        assertEquals("1.13.20", error.getString("bid"));
        assertEquals("boom", new String(Base64.decode(error.getString("ed"), Base64.DEFAULT), "UTF-8"));
        assertEquals("step%3D2", error.getString("lob"));
        assertEquals(SessionTracker.getInstance().getSessionId(), error.getString("sessionid"));

        // a click without url or ref goes out with both empty
        String did = UUID.randomUUID().toString();
        bridge.reportEvent("{\"logtype\":\"click\",\"did\":\"" + did + "\"}");
        assertTrue(Screen.waitFor(10000, received(did, 1)));
        // lob is built as "url=&ref=&" and then URL-encoded, which is why the empty values show up
        // as url%3D%26ref%3D%26.
        assertTrue(new JSONObject(uploads(did).get(0).bodyText()).getString("lob").contains("url%3D%26ref%3D%26"));
    }

    /** A click's params; its bid goes to the bid column. */
    private static Map<String, String> click(String label) {
        // label carries the random marker that received and uploads look for in the request body.
        Map<String, String> params = new HashMap<>();
        params.put("logtype", "click");
        params.put("bid", "3.1.2");
        params.put("label", label);
        return params;
    }

    private Screen.Condition stored(final int count) {
        return new Screen.Condition() {
            @Override
            public boolean holds() {
                // The count has to match exactly, so stored(0) holds only once every row of type
                // "5" is gone.
                return EventDao.queryEvents(app, SDKResumeHttpTaskColumn.TABLE, "5", null).size() == count;
            }
        };
    }

    private Screen.Condition received(final String marker, final int count) {
        return new Screen.Condition() {
            @Override
            public boolean holds() {
                // Uses >= rather than ==, because a resend may already have arrived by the time
                // the condition is polled.
                return uploads(marker).size() >= count;
            }
        };
    }

    /** The data uploads whose body holds the marker. */
    private List<StandIn.Request> uploads(String marker) {
        List<StandIn.Request> list = DataJob.uploads(standIn);
        // The loop runs from the end so that a removal doesn't shift the indices still to be
        // visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).bodyText().contains(marker)) {
                list.remove(i);
            }
        }
        return list;
    }
}
