/*
 * init stores the key and channel in SdkConfig before anything else, and onEvent reads them back,
 * so events recorded before init carry empty values. init also sets the first-launch marker before
 * StatsCore and the dispatcher start.
 */
package mgtv.analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The entry of the statistics. init starts the tracking of activities, sessions and their
 * durations (StatsCore) and the component bus whose start loads the config; onEvent records one
 * event. Both send through AgentCore to the stats URL of the config.
 */
public final class QtReporter {

    public static void init(Application application, String appKey, String channel) {
        SdkConfig.appId = appKey;
        SdkConfig.channelId = channel;
        // The launch counts as the first when the marker was never written; it is written right
        // after, so a second init in the same process already finds it set.
        boolean firstLaunch = Prefs.getString(application, "launched").length() == 0;
        Prefs.putString(application, "launched", "1");
        // A debuggable build is detected from the manifest flag and passed on to StatsCore.
        boolean debug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        StatsCore.init(application, appKey, channel, firstLaunch, debug);
        new EventDispatcher(application).start();
    }

    public static void onEvent(Context context, String eventId) {
        AgentCore.record(context, "event", SdkConfig.appId, SdkConfig.channelId, eventId);
    }
}
