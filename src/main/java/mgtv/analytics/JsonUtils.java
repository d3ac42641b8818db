/*
 * Null-checks text and parses it into a JSON object, turning a parse failure into a null result
 * for the caller.
 */
package mgtv.analytics;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonUtils {

    static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The object the text holds, or null when it holds none. */
    static JSONObject toJson(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
