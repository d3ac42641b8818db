/*
 * Mutable static state; config starts as an empty object, so readers need no null check.
 */
package mgtv.analytics;

import org.json.JSONObject;

/**
 * The "base" section of the config in force (empty until ConfigLoadTask has read one) and the
 * version of that config.
 */
final class StateHolder {
    static JSONObject config = new JSONObject();
    static String cachedValue = "";
}
