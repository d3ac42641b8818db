/*
 * Runs when a config takes effect and starts activity-time tracking by attaching the application,
 * but only while the app is in front and no start time is recorded.
 */
package mgtv.analytics;

import android.app.Application;

/**
 * Starts the modules once a config is in force. ResultCallback.parse hands one back.
 */
public class ModuleInit {

    static void init(Application application) {
        // The activity-time report is skipped while no config names its URL: start it now
        // ("init") if the app is in front and it has not started.
        if (StatsCore.foreground && ActivityUtils.startTime == 0) {
            PageTracker.attach(application);
        }
    }
}
