// Stand-in for the SDK's back end: the upload endpoints of the data reporter, which take one event as a JSON body.
package standin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DataRoutes {

    /** The data reporter's dispatcher host; /dispatcher.do of the other hosts takes the reports. */
    static final String DISPATCHER_HOST = "aphone.v1.example";

    private static final Pattern EVENT = Pattern.compile("\"(?:act|logtype)\"\\s*:\\s*\"([^\"]+)\"");

    private DataRoutes() {
    }

    /** The uploads, and /dispatcher.do: an upload on the dispatcher host, a report on the others. */
    static void register(StandIn s) {
        final StandIn.Route upload = new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                String body = req.bodyText().trim();
                Matcher m = EVENT.matcher(body);
                if (!"POST".equals(req.method) || !body.startsWith("{") || !body.endsWith("}") || !m.find()) {
                    return StandIn.Response.text(400, "application/json",
                            Json.obj().put("code", 400).put("msg", "no event in the body").toString());
                }
                return StandIn.Response.json(Json.obj().put("code", 200).put("msg", "ok").put("event", m.group(1)).toString());
            }
        };
        for (String path : new String[]{"/app.php", "/drm.php", "/show.php"}) {
            s.route(path, upload);
        }
        s.route("/dispatcher.do", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) throws Exception {
                if (DISPATCHER_HOST.equals(req.host)) {
                    return upload.handle(req);
                }
                return StandIn.Response.json(Json.obj().put("code", 200).put("msg", "ok").toString());
            }
        });
    }
}
