/*
 * Every record call builds a JSON object, appends it to the shared pending list and calls flush.
 * flush hands sending to the TaskRunner only once reportFlag is set. send posts the queued objects
 * oldest first and removes each one only after its post succeeds. prepare or start must run first
 * so that application is set for scheduleRefresh, and start sets reportFlag at once. pending is
 * locked on its own monitor because record runs on caller threads while send runs on the
 * TaskRunner.
 */
package mgtv.analytics;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the statistics (session starts, page reports, session durations, events, packages) and
 * posts each as {"basename": kind, "data": tab-separated fields} to the stats URL of the config in
 * force. Records made before the first config is applied wait for it.
 */
public final class AgentCore {
    private static final String TAG = "AgentCore";
    /** 1 while an activity of the app is in front, else 0. */
    static int foregroundState;
    /** Set to skip the config load and the start of the modules. */
    static boolean disabled;
    /** Set once a config has been applied, so records are sent from then on. */
    static boolean reportFlag;
    /** The app's parser of callback data; CallbackReceiver reads it. */
    public static ResultCallback resultCallback;
    private static Application application;
    /**
     * Records waiting to be sent, oldest first; every access synchronizes on the list itself.
     */
    private static final List<JSONObject> pending = new ArrayList<JSONObject>();

    static void prepare(Application app) {
        application = app;
        // send calls ReportClient.init again before each post, so posting does not rely on this
        // call alone.
        ReportClient.init();
    }

    /** Loads the config and starts the modules (on the TaskRunner thread of InitTask). */
    static void setup(Application app) {
        new ConfigLoadTask(PathUtils.getDataDir(app), app).run();
    }

    static void start(Application app) {
        prepare(app);
        reportFlag = true;
    }

    static List<BaseCallback> loadCallbacks(Application app) {
        // Returns a new ArrayList, so callers can iterate it while the component list changes.
        return new ArrayList<BaseCallback>(ComponentManager.getInstance().callbacks);
    }

    static void onSessionStart(Application app) {
        record(app, "session", SdkConfig.appId, SdkConfig.channelId, "");
    }

    /** The report of each resumed page; appKey and channel are those QtReporter.init was given. */
    static void report(Application app, String appKey, String channel, boolean firstLaunch, boolean debug) {
        // The value field is "1" on a first launch and "0" otherwise.
        JSONObject values = record(app, "page", appKey, channel, firstLaunch ? "1" : "0");
        if (debug) {
            Log.d(TAG, String.valueOf(values));
        }
    }

    /** Records the session duration and tells the components of it (EventDispatcher's "dur"). */
    static void reportDuration(Application app, long seconds) {
        record(app, "duration", SdkConfig.appId, SdkConfig.channelId, String.valueOf(seconds));
        LocalBroadcast.getInstance(app).sendBroadcast(new Intent(Prefs.durationAction(app)).putExtra("dur", seconds));
    }

    /**
     * Fields go in a fixed order (did, appid, ch, pkg, page, time, value), and a null current page
     * becomes "". The returned object is the one queued, which lets report log it. A JSONException
     * leaves the object unqueued, yet flush still runs so older records go out.
     */
    static JSONObject record(Context context, String basename, String appId, String channel, String value) {
        JSONObject values = new JSONObject();
        try {
            TabSeparatedJson data = new TabSeparatedJson();
            data.putTracked("did", DeviceIdentity.getDeviceId(context));
            data.putTracked("appid", appId);
            data.putTracked("ch", channel);
            data.putTracked("pkg", context.getPackageName());
            data.putTracked("page", StatsCore.currentPage == null ? "" : StatsCore.currentPage);
            data.putTracked("time", String.valueOf(System.currentTimeMillis()));
            data.putTracked("value", value);
            values.put("basename", basename);
            values.put("data", data.joinValues());
            synchronized (pending) {
                pending.add(values);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every record triggers a flush; until reportFlag is set, the record just stays in
        // pending.
        flush();
        return values;
    }

    /** Posts the waiting records on the TaskRunner once a config is in force. */
    static void flush() {
        if (!reportFlag) {
            return;
        }
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                send();
            }
        });
    }

    /**
     * The class lock keeps two queued runs from posting the same head record at once; the URL is
     * read once per run.
     */
    private static synchronized void send() {
        String url = StateHolder.config.optString("rdactivityurl", "");
        while (true) {
            JSONObject values;
            synchronized (pending) {
                if (pending.isEmpty()) {
                    return;
                }
                // with no stats URL in the config there is nowhere to send them
                if (TextUtils.isEmpty(url)) {
                    pending.clear();
                    return;
                }
                // The record is peeked, not removed, so it stays queued if the post fails, and the
                // lock is released during the network call so record is never blocked.
                values = pending.get(0);
            }
            try {
                ReportClient.init();
                ReportClient.post(url, values);
            } catch (Throwable e) {
                // kept for the next flush
                e.printStackTrace();
                return;
            }
            synchronized (pending) {
                // Removed only after a successful post, so a failed post leaves it first in line
                // for the next flush.
                pending.remove(values);
            }
        }
    }

    /** Loads the config again once its interval (cfgitl, in seconds) has passed. */
    static void scheduleRefresh() {
        // With no application from prepare, no refresh is scheduled.
        if (application != null) {
            // cfgitl defaults to 28800 s, giving 28,800,000 ms; multiplying by 1000L keeps the
            // product in long, so a value like 3,000,000 s does not overflow int.
            TaskRunner.postDelayed(new ConfigLoadTask(PathUtils.getDataDir(application), application),
                    StateHolder.config.optInt("cfgitl", 28800) * 1000L);
        }
    }
}
