/*
 * attach hands a context to ActivityUtils.onResume, and detach hands an activity to
 * ActivityUtils.onPause.
 */
package mgtv.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Feeds the activity-time report: the application when tracking starts (reported as "init"),
 * then each activity shown or left.
 */
final class PageTracker {

    static void attach(Context context) {
        ActivityUtils.onResume(context);
    }

    static void detach(Activity activity) {
        ActivityUtils.onPause(activity);
    }
}
