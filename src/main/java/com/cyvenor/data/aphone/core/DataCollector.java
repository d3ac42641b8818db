/*
 * Turns page events and activity start and stop callbacks into stored report rows, and pushes the
 * stored rows to the server. init must run first: until it sets the context, reportJsEvent and
 * uploadPending do nothing. Each report call stores its row through EventReporter and then calls
 * uploadPending. uploadPending queues a scan on the database worker thread, which hands every
 * stored row to upload, and a row is deleted only after an HTTP 200 answer. The uploading map,
 * shared by the scans and the answer listeners, keeps a row that is in flight from being sent
 * twice within a minute. The session listener counts started activities and sends an st event
 * whenever the count leaves zero, except after a configuration change.
 */
package com.cyvenor.data.aphone.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.cyvenor.data.aphone.core.appinfo.ActivityLifecycleListener;
import com.cyvenor.data.aphone.core.bean.AppStartAndSwitchBean;
import com.cyvenor.data.aphone.core.bean.ClickEventBean;
import com.cyvenor.data.aphone.core.bean.CommonParamsBean;
import com.cyvenor.data.aphone.core.bean.ErrorEventBean;
import com.cyvenor.data.aphone.core.bean.EventBean;
import com.cyvenor.data.aphone.core.bean.PvEventBean;
import com.cyvenor.data.aphone.core.bean.SctrEventBean;
import com.cyvenor.data.aphone.core.callbacks.LifecycleTracker;
import com.cyvenor.data.aphone.core.constants.EventContants;
import com.cyvenor.data.aphone.core.constants.ServerUrls;
import com.cyvenor.data.aphone.core.db.EventDao;
import com.cyvenor.data.aphone.core.db.ReporterOpenHelper;
import com.cyvenor.data.aphone.core.db.SDKResumeHttpTaskColumn;
import com.cyvenor.data.aphone.core.db.SqlHelper;
import com.cyvenor.data.aphone.core.receiver.ConnectivityReceiver;
import com.cyvenor.data.aphone.core.runtime.LifecycleDispatcher;
import com.cyvenor.data.aphone.core.service.DataReporterService;
import com.cyvenor.data.aphone.core.session.SessionTracker;
import com.cyvenor.data.aphone.core.util.EventReporter;
import com.cyvenor.data.aphone.core.util.NetworkUtils;
import com.cyvenor.data.aphone.core.util.StringUtils;
import com.cyvenor.data.aphone.core.webview.BigDataSDKJSParameter;
import com.cyvenor.data.aphone.net.listener.ResponseListener;
import com.cyvenor.data.aphone.params.DefaultParams;
import com.cyvenor.data.aphone.report.ReportState;
import com.cyvenor.data.aphone.response.Response2;
import com.cyvenor.data.aphone.upload.UploadTask;
import com.cyvenor.json.GsonUtils;
import com.rallerel.imgo.util2.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of the report library: stores events, uploads the stored ones and keeps the session.
 */
public class DataCollector {

    private static final String TAG = "big_data_sdk";

    /**
     * stype of the st event: the first session of a run, or a return from the background.
     */
    public static final String STYPE_START = "1";
    public static final String STYPE_SWITCH = "2";

    /**
     * A row sent this long ago without an answer may be sent again.
     */
    private static final long ANSWER_TIMEOUT_MS = 60 * 1000;

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static DataCollector instance;

    /**
     * Null until init runs. Every public method returns early while it is null, so events reported
     * before init are dropped.
     */
    private Context context;
    /**
     * Counts activities that have started and not yet stopped; the session stays open while this
     * is above zero.
     */
    private int startedActivities;
    /**
     * Set when the last started activity stops only to be recreated, so the matching restart keeps
     * the session instead of opening a new one.
     */
    private boolean changingConfigurations;
    // rows waiting for their upload answer, by content, with the time they were sent
    private final Map<String, Long> uploading = new ConcurrentHashMap<String, Long>();

    /**
     * Lazy singleton, synchronized so two threads cannot each create a collector.
     */
    public static synchronized DataCollector getInstance() {
        if (instance == null) {
            instance = new DataCollector();
        }
        return instance;
    }

    /**
     * Starts the reporter once: the activity callbacks, the service with its connectivity
     * receiver, and an upload of the events left from before.
     */
    public synchronized void init(Context context) {
        // A second call is ignored, even with another context. A null context leaves the collector
        // unset, so a later call can still start it.
        if (this.context != null || context == null) {
            return;
        }
        // The given context is kept only when it returns no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (this.context instanceof Application) {
            ((Application) this.context).registerActivityLifecycleCallbacks(new LifecycleTracker());
        }
        // sessionListener receives the callbacks LifecycleDispatcher passes on; addListener drops
        // repeats, so the listener hears each callback once.
        LifecycleDispatcher.getInstance().addListener(sessionListener);
        try {
            this.context.startService(new Intent(this.context, DataReporterService.class));
        } catch (Exception e) {
            // an app in the background may not start a service: listen without it
            AppLogger.warn(TAG, "DataReporterService not started: " + e);
            // Without the service, this receiver is what calls uploadPending again when
            // connectivity changes.
            this.context.registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Rows stored in an earlier run are sent now if a network is available.
        uploadPending();
    }

    /**
     * Common values of every report. A non-empty guid, gps, rdc or rch replaces the one read from
     * the device. The device name and the app id replace nothing: the beans read the model (mod)
     * from the device themselves and carry no app id, and the uuid (the user's) and the channel
     * stay those of AppInfo.
     */
    public void setCommonInfo(String guid, String deviceName, String appId, String rdc, String rch, String gps, String p2p) {
        // The fields are static, so the values apply to every report built afterwards in the
        // process. Each call overwrites all five, nulls included.
        DefaultParams.defaultGuid = guid;
        CommonParamsBean.rdcDefault = rdc;
        CommonParamsBean.rchDefault = rch;
        DefaultParams.defaultGps = gps;
        // p2p goes to ReportState.proxyMode, not to a CommonParamsBean field.
        ReportState.proxyMode = p2p;
    }

    /**
     * One event of a web page, the JSON of BigDataSDKJSParameter: its logtype click, pv, cv or
     * error picks the event. An error also reads "ed" and "code"; its lob is a query string.
     */
    public void reportJsEvent(String json) {
        // Before init, or for empty input, the event is dropped without a log.
        if (context == null || StringUtils.isEmpty(json)) {
            return;
        }
        BigDataSDKJSParameter parameter = GsonUtils.fromJson(json, BigDataSDKJSParameter.class);
        if (parameter == null) {
            AppLogger.warn(TAG, "page event not read: " + json);
            return;
        }
        // logtype is compared exactly and case-sensitively with each bean's constant, in this
        // order. All four branches store through report, which also starts an upload.
        if (ClickEventBean.LOGTYPE_CLICK.equals(parameter.logtype)) {
            // Click, pv, cv and error events go to dispatcherUrl; only the st event uses
            // appPhpUrl.
            report(EventContants.EventType.EVENT_CLICK, new ClickEventBean(context, parameter).getClickParams(), ServerUrls.dispatcherUrl);
        } else if (PvEventBean.LOGTYPE_PVS.equals(parameter.logtype)) {
            report(EventContants.EventType.EVENT_PV, new PvEventBean(context, parameter).getPvParams(), ServerUrls.dispatcherUrl);
        } else if (SctrEventBean.LOGTYPE_SCTR.equals(parameter.logtype)) {
            report(EventContants.EventType.EVENT_CV, new SctrEventBean(context, parameter).getSctrParams(), ServerUrls.dispatcherUrl);
        } else if (ErrorEventBean.LOGTYPE_ERROR.equals(parameter.logtype)) {
            // ed and code are read from the raw text by parsing it again with org.json. optString
            // gives an empty string for a missing key, and a JSONException drops the event without
            // a log.
            JSONObject object;
            try {
                object = new JSONObject(json);
            } catch (JSONException e) {
                return;
            }
            // lob is split as a query string; for example, "a=1&b=2" gives {a=1, b=2}.
            ErrorEventBean bean = new ErrorEventBean(context, object.optString("ed"), object.optString("code"), queryToMap(parameter.lob));
            report(EventContants.EventType.EVENT_ERROR, bean.getErrorParams(), ServerUrls.dispatcherUrl);
        } else {
            // Any other logtype, null included, is logged and dropped.
            AppLogger.warn(TAG, "page event of unknown logtype: " + parameter.logtype);
        }
    }

    /**
     * Sends the stored events of the last three days when a network is there. An event is deleted
     * once its upload is answered with HTTP 200 and kept for the next call otherwise.
     */
    public void uploadPending() {
        // The local copy lets the queued Runnable use the context as it was at this call.
        final Context ctx = context;
        // Without a network nothing is queued and the rows stay stored; the next report or
        // connectivity change tries again.
        if (ctx == null || !NetworkUtils.isNetworkAvailable(ctx)) {
            return;
        }
        // after the inserts queued before it
        ((ReporterOpenHelper) SqlHelper.getOpenHelper(ctx)).runAsync(new Runnable() {
            @Override
            public void run() {
                // Types are walked in declaration order, so st rows go out first in each pass.
                // Every pass reads all stored rows again, and upload skips the ones still waiting
                // for an answer.
                for (EventContants.EventType type : EventContants.EventType.values()) {
                    for (EventBean event : EventDao.queryEvents(ctx, SDKResumeHttpTaskColumn.TABLE, type.getEventId(), null)) {
                        upload(ctx, SDKResumeHttpTaskColumn.TABLE, event);
                    }
                }
            }
        });
    }

    /**
     * Every stored event starts a full pass over the stored rows, so rows left by an earlier
     * failure go out along with it.
     */
    private void report(EventContants.EventType type, Map<String, String> params, String url) {
        EventReporter.reportEvent(type.getEventId(), null, params, url, "POST", SDKResumeHttpTaskColumn.TABLE, context);
        uploadPending();
    }

    private void upload(final Context ctx, final String table, final EventBean event) {
        // Rows with equal eventId, bid, create_time and params share one key, so only one of them
        // is sent until it gets an answer.
        final String key = event.eventId + "|" + event.bid + "|" + event.create_time + "|" + event.params;
        long now = System.currentTimeMillis();
        Long sentAt = uploading.get(key);
        // Example: a row sent at 0 s is skipped by a pass at 30 s and sent again by a pass at 61
        // s, even if no answer came. A request whose listener is never called keeps its key, and
        // only this timeout lets that row go out again.
        if (sentAt != null && now - sentAt < ANSWER_TIMEOUT_MS) {
            return;
        }
        // Recorded before the request starts, so a pass queued while the request is out sees it.
        uploading.put(key, now);
        // The stored method and url are used as saved, and the stored params are posted as a map.
        new UploadTask(ctx, event.eventId, null, event.method, null, new ResponseListener() {
            @Override
            public void onResponse(Response2 response) {
                AppLogger.info(TAG, "upload " + response.finalUrl + " answered " + response.httpStatus);
                // HttpRequester sets code 0 only for HTTP 200. On any other answer the row stays
                // stored for the next pass.
                if (response.code == 0) {
                    EventDao.deleteEvent(ctx, table, event, true);
                    // forgotten only after the row is gone, so no upload in between sends it again
                    ((ReporterOpenHelper) SqlHelper.getOpenHelper(ctx)).runAsync(new Runnable() {
                        @Override
                        public void run() {
                            uploading.remove(key);
                        }
                    });
                } else {
                    // A failed answer frees the key at once, so the next pass sends the row again
                    // without waiting for the timeout.
                    uploading.remove(key);
                }
            }
        }).postRequest(event.url, jsonToMap(event.params));
    }

    /**
     * Each top-level value becomes its string form, and JSON null becomes a null value:
     * {"a":1,"b":null} gives {a="1", b=null}. Text that is not a JSON object gives an empty map,
     * and the upload still goes out with no params.
     */
    private static HashMap<String, String> jsonToMap(String json) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.isNull(key) ? null : object.optString(key));
            }
        } catch (JSONException e) {
            AppLogger.error(TAG, "stored params not read: " + e);
        }
        return map;
    }

    /**
     * Splits on & and then on the first =. Pairs with no = or with an empty name are skipped,
     * values are not decoded, and a repeated name keeps its last value: "a=1&=x&b&c=2=3" gives
     * {a=1, c=2=3}.
     */
    private static HashMap<String, String> queryToMap(String query) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (!StringUtils.isEmpty(query)) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    private void onSessionStart() {
        // SessionTracker.start returns true only for the first session of the run, which gives
        // stype 1. Later sessions, after a return from the background, give 2.
        String stype = SessionTracker.getInstance().start() ? STYPE_START : STYPE_SWITCH;
        report(EventContants.EventType.EVENT_ST, new AppStartAndSwitchBean(context, stype).getAppStartAndSwitchParams(), ServerUrls.appPhpUrl);
    }

    /**
     * A session runs while an activity of the app is started; an activity recreated for a
     * configuration change keeps it.
     */
    private final ActivityLifecycleListener sessionListener = new ActivityLifecycleListener() {
        @Override
        public void onActivityStarted(Activity activity) {
            // A count going from 0 to 1 means the first activity of the run or a return after all
            // activities stopped. With A open, starting B moves the count from 1 to 2 and stopping
            // A moves it back to 1, so no session event fires.
            if (startedActivities++ == 0) {
                if (changingConfigurations) {
                    // A rotation stopped the last activity (count 1 to 0) and its recreation
                    // starts it again (0 to 1). The flag is cleared and the running session is
                    // kept.
                    changingConfigurations = false;
                } else {
                    onSessionStart();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The check for a count above zero keeps a stop with no counted start from pushing the
            // count below zero, as when an activity started before init added the listener.
            if (startedActivities > 0 && --startedActivities == 0) {
                // Asked of the activity being stopped. A recreation keeps the session open;
                // anything else ends it, so the next start renews the session id.
                if (activity.isChangingConfigurations()) {
                    changingConfigurations = true;
                } else {
                    SessionTracker.getInstance().end();
                }
            }
        }

        // Only start and stop move the session; the other callbacks are left empty.
        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };
}
