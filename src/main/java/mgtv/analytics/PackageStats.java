package mgtv.analytics;

import android.app.Application;

final class PackageStats {

    /** ConfigLoadTask calls this once a config is in force; no statistics of the SDK need packages. */
    static void reportChangedPackages(Application application) {
    }
}
