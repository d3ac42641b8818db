// Stand-in for the SDK's back end: the report and log endpoints, which record what they receive.
package standin;

final class ReportRoutes {

    private ReportRoutes() {
    }

    static void register(StandIn s) {
        StandIn.Route record = new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                return StandIn.Response.json(Json.obj().put("code", 200).put("msg", "ok").toString());
            }
        };
        for (String path : new String[]{"/info.php", "/s.gif", "/info"}) {
            s.route(path, record);
        }
    }
}
