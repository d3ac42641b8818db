/*
 * Diffs the installed packages against a stored map from package name to version; known comes from
 * Prefs.getJson, so a first run sees an empty map and records every package.
 */
package mgtv.analytics;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.json.JSONObject;

final class PackageStats {

    /**
     * Records each installed package that is new or has another version than at the last call,
     * and keeps the versions in the preferences.
     */
    @SuppressWarnings("deprecation")
    static void reportChangedPackages(Application application) {
        try {
            JSONObject known = Prefs.getJson(application, "packages");
            JSONObject current = new JSONObject();
            for (PackageInfo info : application.getPackageManager().getInstalledPackages(0)) {
                // Name and code together, e.g. 2.1/21; a null versionName gives null/21, which
                // still compares.
                String version = info.versionName + "/" + info.versionCode;
                current.put(info.packageName, version);
                // optString gives an empty string for a name not in the map, which never equals a
                // version, since a version always holds a slash; so new packages are recorded.
                if (!version.equals(known.optString(info.packageName))) {
                    AgentCore.record(application, "package", SdkConfig.appId, SdkConfig.channelId,
                            info.packageName + "\t" + version);
                }
            }
            // The whole map is replaced, so removed packages drop out of it without being
            // reported.
            Prefs.putString(application, "packages", current.toString());
        } catch (Exception e) {
            // Any failure skips the save, so the next call compares against the older map again.
            e.printStackTrace();
        }
    }
}
