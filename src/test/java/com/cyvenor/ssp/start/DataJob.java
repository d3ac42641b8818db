/*
 * Drives the data reporter through a session that changes while offline, plus pv and click events
 * from a web page. It prints the rows left in the reporter's table and the uploads the StandIn
 * server received. The uploads are counted from before, taken at the start, so waits and printing
 * cover this run alone. The steps must run in order: online session change, offline session change
 * and page events (queued as rows), a failed upload once the network returns, then a further
 * connectivity broadcast that sends the kept row. The helpers uploads, stored and event are public
 * or package-level, so other jobs can read the same data.
 */
package com.cyvenor.ssp.start;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.cyvenor.data.aphone.core.db.SDKResumeHttpTaskColumn;
import com.cyvenor.data.aphone.core.db.SqlHelper;
import com.cyvenor.data.aphone.core.session.SessionTracker;
import com.cyvenor.ssp.activity.SspCommonWebActivity;
import com.cyvenor.webview.MgSspWebView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandIn;

/**
 * The data reporter: offline, a session ends and starts again and a web page reports a pv and a
 * click; the rows wait in the table until the network returns. The stand-in fails the first
 * upload of the session event, which is kept and sent on the next connectivity change.
 */
public class DataJob implements StartLauncher.Job {

    /**
     * Used both as the URL the web page loads and as the url field inside the reported events.
     */
    private static final String PAGE = "https://union.api.media.example/h5/report.html?vcode=v-1";

    @Override
    public void run(Host host) {
        host.init(Host.MID, Host.C_TOKEN);
        Screen.idle(1000);
        StandIn standIn = StandIn.get();
        int before = uploads(standIn).size();
        // Storage is set up before any event is recorded, because the reporter drops events when
        // storage is low.
        storage();
        Screen.network(true);
        Screen.say("the user leaves the host app and comes back");
        // With the network up, leaving and coming back produces at least one upload before
        // anything is queued.
        host.controller.pause().stop();
        host.controller.restart().resume();
        waitUploads(standIn, before + 1);
        Screen.say("session " + SessionTracker.getInstance().getSessionId() + ", run " + SessionTracker.getInstance().getRunsId());

        Screen.network(false);
        Screen.say("the phone loses its network; the user leaves the host app and comes back");
        host.controller.pause().stop();
        host.controller.restart().resume();
        Screen.say("session now " + SessionTracker.getInstance().getSessionId() + ", run " + SessionTracker.getInstance().getRunsId());

        Intent intent = new Intent(host.app, SspCommonWebActivity.class).putExtra("webUrl", PAGE);
        ActivityController<SspCommonWebActivity> page = Robolectric.buildActivity(SspCommonWebActivity.class, intent).setup();
        MgSspWebView webView = (MgSspWebView) page.get().findViewById(com.cyvenor.ssp.R.id.vip_web);
        // The bridge object the web view registered is fetched from its shadow, and its
        // reportEvent is called directly, as the page's script would call it.
        MgSspWebView.JsBridge bridge = (MgSspWebView.JsBridge) Shadows.shadowOf(webView).getJavascriptInterface(MgSspWebView.JS_BRIDGE_NAME);
        Screen.say("the report page shows " + Shadows.shadowOf(webView).getLastLoadedUrl() + " and reports its pv and a click");
        bridge.reportEvent("{\"logtype\":\"pv\",\"bid\":\"3.1.1\",\"url\":\"" + PAGE + "\",\"ref\":\"\",\"cntp\":\"report\",\"did\":\"page-did\"}");
        bridge.reportEvent("{\"logtype\":\"click\",\"bid\":\"3.1.2\",\"url\":\"" + PAGE + "\",\"ref\":\"\",\"cntp\":\"report\",\"label\":\"send\",\"mod\":\"form\"}");
        // Three rows are expected while offline. rows waits up to 5 s for that exact count but
        // prints whatever is stored even if the wait runs out.
        rows(host.app, 3);
        page.pause().stop().destroy();

        // The next single upload to app.php is answered with status 500, so its row must stay in
        // the table.
        standIn.failNext("hd-aphone-v0.log.example/app.php", 1, 500);
        Screen.say("the network returns (the stand-in fails the first upload of app.php)");
        Screen.network(true);
        // Four uploads arrive once online, one of them failed, so one row is left.
        waitUploads(standIn, before + 4);
        rows(host.app, 1);
        Screen.say("the network changes again");
        // The broadcast is sent directly, with no real change of network, and it is what triggers
        // the resend of the kept row.
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUploads(standIn, before + 5);
        rows(host.app, 0);
        List<StandIn.Request> uploads = uploads(standIn);
        // Only the uploads after before are printed.
        for (StandIn.Request r : uploads.subList(before, uploads.size())) {
            Screen.say("stand-in received " + r.method + " " + r.host + r.path + " " + event(r.bodyText()));
        }
    }

    /** The phone's storage: mounted, 2 GB free (with 100 MB or less the events are dropped). */
    public static void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    /** The uploads of the data reporter the stand-in received (its app.php and dispatcher.do hosts). */
    public static List<StandIn.Request> uploads(StandIn standIn) {
        List<StandIn.Request> list = new ArrayList<>();
        // Requests to other hosts are left out, leaving only the reporter's two upload hosts.
        for (StandIn.Request r : standIn.received("/")) {
            if ("hd-aphone-v0.log.example".equals(r.host) || "aphone.v1.example".equals(r.host)) {
                list.add(r);
            }
        }
        return list;
    }

    private static void waitUploads(final StandIn standIn, final int count) {
        Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return uploads(standIn).size() >= count;
            }
        });
        // A further 300 ms after the count is reached lets the handling of the responses run
        // before the next step reads the table.
        Screen.idle(300);
    }

    /** Prints the stored rows once the table holds the expected count (the writes are queued). */
    private static void rows(final Context context, final int expected) {
        Screen.waitFor(5000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return stored(context).size() == expected;
            }
        });
        List<String> rows = stored(context);
        Screen.say("stored rows: " + rows.size());
        for (String row : rows) {
            Screen.say("  " + row);
        }
    }

    /** The event's kind and session in its JSON params. */
    private static String event(String json) {
        StringBuilder sb = new StringBuilder();
        for (String key : new String[]{"act", "stype", "logtype", "label", "sid", "sessionid"}) {
            // Takes the first "key":"value" pair with a string value for each key, skipping keys
            // that are absent. For example, {"act":"show","sid":"a1"} gives "act=show sid=a1".
            Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(json);
            if (m.find()) {
                sb.append(key).append('=').append(m.group(1)).append(' ');
            }
        }
        return sb.toString().trim();
    }

    static List<String> stored(Context context) {
        List<String> rows = new ArrayList<>();
        Cursor c = SqlHelper.getOpenHelper(context).getReadableDatabase().rawQuery(
                "select eventId, bid, url, create_time, params from " + SDKResumeHttpTaskColumn.TABLE, null);
        while (c.moveToNext()) {
            rows.add("eventId=" + c.getString(0) + " " + c.getString(2) + " " + c.getString(3) + " " + event(c.getString(4)));
        }
        c.close();
        return rows;
    }
}
