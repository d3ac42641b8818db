// Stand-in for the SDK's back end: the statistics URL of the analytics config (rdactivityurl).
package standin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StatsRoutes {

    private static final Pattern FIELD = Pattern.compile("\"(basename|data)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private StatsRoutes() {
    }

    /** The value of "basename" or "data" in the record's JSON, or "" when absent. */
    static String field(String json, String name) {
        Matcher m = FIELD.matcher(json);
        while (m.find()) {
            if (m.group(1).equals(name)) {
                return m.group(2).replace("\\t", "\t").replace("\\/", "/");
            }
        }
        return "";
    }

    static void register(StandIn s) {
        // one record {"basename": kind, "data": tab-separated fields}; a record lacking either is refused
        s.route("/rdactivity", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                String body = req.bodyText();
                String basename = field(body, "basename");
                String data = field(body, "data");
                if (!"POST".equals(req.method) || basename.isEmpty() || data.isEmpty()) {
                    return StandIn.Response.text(400, "application/json; charset=utf-8",
                            Json.obj().put("code", 400).put("msg", "basename and data required").toString());
                }
                return StandIn.Response.json(Json.obj().put("code", 200).put("basename", basename)
                        .put("fields", data.split("\t", -1).length).toString());
            }
        });
    }
}
