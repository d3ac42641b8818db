package mgtv.analytics;

import android.app.Application;

/**
 * What ResultCallback.parse hands back; ConfigLoadTask calls init once a config is in force. The
 * SDK starts no modules beyond the statistics.
 */
public class ModuleInit {

    static void init(Application application) {
    }
}
