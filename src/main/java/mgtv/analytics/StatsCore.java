/*
 * Entry point that starts tracking once per process on API 14 and above. It attaches PageTracker,
 * prepares AgentCore, loads or renews the stored registration time, and registers an
 * ActivityTracker that carries the referrer, path and flags sent on every resume. foreground and
 * currentPage are shared state that ActivityTracker and PageExitTask write.
 */
package mgtv.analytics;

import android.app.Application;
import android.os.Build;

public final class StatsCore {
    public static boolean foreground;
    public static String currentPage;
    /**
     * Set before the rest of the work inside the try, so a failure partway through still blocks
     * any later retry.
     */
    private static boolean initialized = false;
    static Long registTime = null;

    public static void init(Application application, String referrer, String path, boolean firstLaunch, boolean debug) {
        if (initialized) {
            return;
        }
        // registerActivityLifecycleCallbacks needs API 14; below it, init does nothing and leaves
        // initialized false.
        if (Build.VERSION.SDK_INT >= 14) {
            try {
                initialized = true;
                PageTracker.attach(application);
                AgentCore.prepare(application);
                registTime = Prefs.getLong(application, "registTime");
                if (registTime == null || 0L == registTime.longValue()) {
                    registTime = System.currentTimeMillis();
                    Prefs.putString(application, "registTime", "" + registTime);
                } else {
                    // the stored registration time is renewed once it is a day old
                    long safeTime = Math.abs(System.currentTimeMillis() - registTime.longValue());
                    // 86,400,000 ms is one day, and abs treats a stored time in the future the
                    // same way as one in the past.
                    if (safeTime >= 86400000L) {
                        registTime = System.currentTimeMillis();
                        Prefs.putString(application, "registTime", "" + registTime);
                    }
                }
                application.registerActivityLifecycleCallbacks(new ActivityTracker(application, referrer, path, firstLaunch, debug));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }
    }
}
