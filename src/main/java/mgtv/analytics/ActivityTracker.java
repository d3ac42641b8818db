/*
 * Tracks app sessions through activity lifecycle callbacks, keeping a JSON record under the
 * "qtpagecount" preference that both resume and pause rewrite. Resume sets "cnt" to 1 and starts a
 * session when no start time is stored. Pause sets "cnt" to 0, stamps an end time and posts
 * PageExitTask one second later. That task ends the session only if no other activity resumed in
 * the meantime, so moving between activities keeps one session. Only resume and pause do any work.
 */
package mgtv.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.json.JSONObject;

final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private String path;
    private String referrer;
    /**
     * Package-visible so PageExitTask can reach the preferences through it.
     */
    final Application application;
    private boolean firstLaunch;
    private boolean debug;

    ActivityTracker(Application application, String referrer, String path, boolean firstLaunch, boolean debug) {
        this.application = application;
        this.referrer = referrer;
        this.path = path;
        this.firstLaunch = firstLaunch;
        this.debug = debug;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        PageTracker.attach(activity);
        // The shared foreground flag and page name are set before the try, so they are updated
        // even if the preference work below throws.
        StatsCore.foreground = true;
        StatsCore.currentPage = activity.getLocalClassName();
        try {
            AgentCore.foregroundState = 1;
            JSONObject pageCount = Prefs.getJson(this.application, "qtpagecount");
            // a missing start time marks the beginning of a new session
            if (pageCount.optLong("qtbtime", 0L) == 0L) {
                pageCount.put("qtbtime", System.currentTimeMillis());
                AgentCore.onSessionStart(this.application);
            }
            // A "cnt" of 1 tells a PageExitTask still pending from the last pause that an activity
            // came back, so that task leaves the session open.
            pageCount.put("cnt", 1);
            Prefs.putString(this.application, "qtpagecount", pageCount.toString());
            // The report is sent on every resume, not only at session start, with the values
            // passed to StatsCore.init.
            AgentCore.report(this.application, referrer, path, firstLaunch, this.debug);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        PageTracker.detach(activity);

        try {
            JSONObject pageCount = Prefs.getJson(this.application, "qtpagecount");
            pageCount.put("cnt", 0);
            pageCount.put("qtetime", System.currentTimeMillis());
            Prefs.putString(this.application, "qtpagecount", pageCount.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The one-second delay is the window in which the next activity's resume can set "cnt"
        // back to 1. For example, A pauses, B resumes 300 ms later, and the task then finds cnt 1
        // and does nothing.
        TaskRunner.postDelayed(new PageExitTask(this), 1000L);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
