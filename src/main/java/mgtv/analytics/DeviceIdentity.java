/*
 * Gives the app a stable device id: the system's ANDROID_ID, or else one generated on the first
 * call and stored, so later calls return the same value.
 */
package mgtv.analytics;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

final class DeviceIdentity {

    /** ANDROID_ID, or where the device has none a random id kept in the preferences. */
    static synchronized String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = Prefs.getString(context, "deviceid");
            if (TextUtils.isEmpty(id)) {
                // A random UUID without its dashes, 32 hex characters; the method is synchronized
                // so two first calls cannot store two different ids.
                id = UUID.randomUUID().toString().replace("-", "");
                Prefs.putString(context, "deviceid", id);
            }
        }
        return id;
    }
}
