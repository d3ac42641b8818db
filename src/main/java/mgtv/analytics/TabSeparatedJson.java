/*
 * JSONObject that also keeps its values in call order, so the same data can be sent as one
 * tab-separated line. Only putTracked feeds the list; a plain put changes the JSON but not the
 * joined text.
 */
package mgtv.analytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class TabSeparatedJson extends JSONObject {

    private List<String> values;

    public TabSeparatedJson() {
        values = new ArrayList<>();
    }

    public final JSONObject putTracked(String key, String value) throws JSONException {
        // Values are appended even when the key repeats. For example, putTracked("a","x") then
        // putTracked("a","y") leaves the JSON holding "y" but joinValues returns "x\ty".
        values.add(value);
        return super.put(key, value);
    }

    /**
     * Tabs go only between values. Two values give "x\ty", and an empty list gives an empty
     * string.
     */
    public final String joinValues() {
        StringBuilder builder = new StringBuilder();
        if (values != null) {
            int len = values.size();
            for (int i = 0; i < len; i++) {
                builder.append(values.get(i));
                if (i != len - 1) {
                    builder.append("\t");
                }
            }
        }
        return builder.toString();
    }
}
