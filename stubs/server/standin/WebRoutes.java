// Stand-in for the SDK's back end: the user token, the jump data and the web pages.
package standin;

import java.nio.charset.StandardCharsets;

final class WebRoutes {

    private WebRoutes() {
    }

    private static StandIn.Response html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        return new StandIn.Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static void register(final StandIn s) {
        final Catalog c = s.catalog;

        // the user of a union token; no token is refused
        s.route("/GetUserByUnionToken", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                String token = req.param("token");
                if (token.isEmpty()) {
                    return StandIn.Response.json(Json.envelope(401, "bad token", null));
                }
                String uid = "u-" + Crypto.sha256(token).substring(0, 8);
                Json.Obj data = Json.obj().put("flag", 1).put("extra", "openid=" + req.param("openid"))
                        .put("accountHolder", Json.obj().put("userInfo", Json.obj().put("uid", uid)));
                return StandIn.Response.json(Json.envelope(200, "", data));
            }
        });

        // where "open in the full app" leads for a video: its deep link (encrypted) and download page
        // (config appDownloadUrl, e.g. an app-store link, replaces the page)
        s.route("/api/vodJumpInfo", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                String vcode = req.param("vcode");
                if (c.video(vcode) == null) {
                    return StandIn.Response.json(Json.envelope(404, "no such vcode", null));
                }
                Json.Obj data = Json.obj()
                        .put("schemaUrl", Crypto.encrypt("imgotv://player?vcode=" + vcode, Crypto.FIELD_KEY))
                        .put("downloadUrl", c.config("appDownloadUrl", "https://union.api.media.example/h5/download.html?vcode=" + vcode))
                        .put("btnTitle", "Open in app")
                        .put("schemaHint", 1);
                return StandIn.Response.json(Json.envelope(200, "", data));
            }
        });

        // the VIP page: asks the app for the login and reacts to the app's events
        s.route("/h5/vip.html", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                return html("VIP", "<h1>VIP membership</h1>"
                        + "<p id=\"state\">active: <script>document.write(MgSspBridge.getActiveState())</script></p>"
                        + "<button onclick=\"MgSspBridge.requestLogin('vip')\">Log in</button>"
                        + "<button onclick=\"MgSspBridge.openPage('https://union.api.media.example/h5/report.html')\">Report</button>"
                        + "<button onclick=\"MgSspBridge.closePage()\">Close</button>"
                        + "<script>window.addEventListener('mgSspLoginInfo',function(e){var u=JSON.parse(e.detail);"
                        + "document.getElementById('state').textContent='logged in: '+u.openid;});</script>");
            }
        });

        // the report page of a video
        s.route("/h5/report.html", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                String vcode = req.param("vcode");
                String kind = req.param("kind");
                return html("Report a problem", "<h1>Report a problem with " + vcode
                        + (kind.isEmpty() ? "" : ": " + kind) + "</h1>"
                        + "<a href=\"report.html?vcode=" + vcode + "&kind=picture\">Picture</a>"
                        + "<a href=\"report.html?vcode=" + vcode + "&kind=sound\">Sound</a>"
                        + "<input type=\"file\" accept=\"image/*\">"
                        + "<button onclick=\"MgSspBridge.requestLogin('')\">Send</button>"
                        + "<button onclick=\"MgSspBridge.closePage()\">Close</button>");
            }
        });

        // the download page of the full app
        s.route("/h5/download.html", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                return html("Get the app", "<h1>Get the app</h1>"
                        + "<a href=\"https://union.api.media.example/apk/VideoApp.apk\">Download VideoApp.apk</a>");
            }
        });
    }
}
