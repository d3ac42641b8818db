/*
 * Every value sits as a string in one private preferences file; the typed getters parse on read
 * and fall back to null or an empty object, because a missing key reads as an empty string.
 */
package mgtv.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The package's preferences, all kept as strings, and the actions of its in-app broadcasts.
 */
final class Prefs {

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences("mgtv_analytics", Context.MODE_PRIVATE);
    }

    static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, while the next read in this process already sees
        // the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    /** null when the value is missing, empty or not a number. */
    static Long getLong(Context context, String key) {
        try {
            // A missing key reads as an empty string, which Long.valueOf rejects, so the result is
            // null.
            return Long.valueOf(getString(context, key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** An empty object when the value is missing, empty or not an object. */
    static JSONObject getJson(Context context, String key) {
        JSONObject json = JsonUtils.toJson(getString(context, key));
        return json == null ? new JSONObject() : json;
    }

    static boolean isEnabled(Context context) {
        return !AgentCore.disabled;
    }

    static String durationAction(Context context) {
        return "mgtv.analytics.action.DURATION";
    }

    static String releaseAction(Context context) {
        return "mgtv.analytics.action.RELEASE";
    }

    static String callbackAction(Context context) {
        return "mgtv.analytics.action.CALLBACK";
    }
}
