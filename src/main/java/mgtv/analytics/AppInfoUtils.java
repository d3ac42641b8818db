/*
 * Reads a package's version name, or "" when the package manager does not know the package, and
 * builds a one-line device description of the form "MANUFACTURER MODEL Android RELEASE".
 */
package mgtv.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

final class AppInfoUtils {

    /** The version name of the package, or "" when it is not installed. */
    static String getAppInfo(String packageName, Context context) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
