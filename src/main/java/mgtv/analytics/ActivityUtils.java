/*
 * Turns activity resume and pause callbacks into tab-separated usage records. onResume and onPause
 * set the shared foreground flag and call report(). report() builds the leading fields and hands
 * them to an ActivityReportTask on TaskRunner. That task appends the last two fields and may reset
 * startTime. No record is built while the configured "rdactivityurl" is empty, though the flag
 * still changes.
 */
package mgtv.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

@SuppressLint("HandlerLeak")
public final class ActivityUtils {

    private static String packageName = null;
    private static String appInfo = null;
    /**
     * Despite its name, this holds the time of the latest resume in seconds. It is 0 until the
     * first resume.
     */
    private static long lastPauseTime = 0;
    /**
     * This is in milliseconds, not seconds like the other timestamps. It is nonzero while a
     * foreground session is open.
     */
    static long startTime = 0;
    static boolean foreground = false;

    public static synchronized void onResume(Context context) {
        foreground = true;
        report(context);
    }

    public static synchronized void onPause(Context context) {
        foreground = false;
        report(context);
    }

    private static synchronized void report(Context context) {
        String url = StateHolder.config.optString("rdactivityurl", "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The package name and app info are fetched once and then reused for every later record.
        if (packageName == null || appInfo == null) {
            packageName = context.getPackageName();
            appInfo = AppInfoUtils.getAppInfo(packageName, context);
        }
        if (foreground) {
            lastPauseTime = System.currentTimeMillis() / 1000;
            // Only the first resume after startTime is cleared sends a foreground record. Later
            // resumes just refresh lastPauseTime.
            if (0 == startTime) {
                startTime = System.currentTimeMillis();
                StringBuilder buffer = buildReport(context, System.currentTimeMillis() / 1000, 0);
                submit(url, buffer, startTime, true);
            }
        } else {
            long now = System.currentTimeMillis() / 1000;
            // This is the time in foreground, in whole seconds. For example, a resume at 1000 s
            // and a pause at 1030 s give 30.0.
            double duration = now - lastPauseTime;
            // A pause with no earlier resume gets 0.1 seconds, so it is never recorded as zero.
            if (0 == lastPauseTime) {
                duration = 0.1;
            }
            StringBuilder buffer = buildReport(context, now, duration);
            submit(url, buffer, startTime, false);
        }
    }

    /**
     * Field order: device id, device info, app id, package, app info, channel, activity name,
     * resume time, now, duration. ActivityReportTask adds two more fields. The activity name is
     * "init" when the context is not an Activity.
     */
    private static StringBuilder buildReport(Context context, long now, double duration) {
        String curActivity = "init";
        if (context instanceof Activity) {
            curActivity = ((Activity) context).getLocalClassName();
        }

        StringBuilder builder = new StringBuilder();
        builder.append(DeviceIdentity.getDeviceId(context.getApplicationContext())).append("\t");
        builder.append(AppInfoUtils.getDeviceInfo(context.getApplicationContext())).append("\t");
        builder.append(SdkConfig.appId).append("\t");
        builder.append(packageName).append("\t");
        builder.append(appInfo).append("\t");
        builder.append(SdkConfig.channelId).append("\t");
        builder.append(curActivity).append("\t");
        builder.append(lastPauseTime).append("\t");
        builder.append(now).append("\t");
        builder.append(duration);
        return builder;
    }

    /**
     * The startTime parameter shadows the static field. The value passed is whatever startTime
     * held when report ran.
     */
    private static void submit(String url, StringBuilder buffer, long startTime, boolean foreground) {
        TaskRunner.post(new ActivityReportTask(foreground, buffer, startTime, url));
    }
}
