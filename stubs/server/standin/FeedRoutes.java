// Stand-in for the SDK's back end: space configs, the feed and immersion lists, video details and recommendations.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class FeedRoutes {

    static final String WEB = "https://union.api.media.example/h5/";
    static final int UNKNOWN_SPACE = 10404;
    static final int UNKNOWN_VIDEO = 10024;

    private FeedRoutes() {
    }

    private static String adspaceId(String spaceId) {
        return "ad-" + spaceId;
    }

    private static Json.Obj spaceConfig(Catalog.Space sp) {
        return Json.obj().put("adspaceId", adspaceId(sp.id)).put("type", 1).put("autoPlay", sp.autoPlay)
                .put("adInterval", sp.adEvery);
    }

    /** A list item of a video; the links to the full app and the report page are encrypted. */
    private static Json.Obj video(Catalog.Video v, String spaceId) {
        Json.Obj video = Json.obj()
                .put("previewVcode", v.id)
                .put("vcode", v.id)
                .put("title", v.title)
                .put("subTitle", v.title + ", " + v.seconds + " s" + (v.preview ? " (preview)" : ""))
                .put("ugcName", "Channel " + v.id.substring(2))
                .put("imgX", "")
                .put("imgY", "")
                .put("duration", v.seconds)
                .put("intactVcode", "9" + v.id.substring(1))
                .put("intactTitle", v.title + " (full)")
                .put("intactSchema", Crypto.encrypt("imgotv://player?vcode=" + v.id, Crypto.FIELD_KEY))
                .put("mgDownloadH5", WEB + "download.html?vcode=" + v.id)
                .put("schemaHint", 1)
                .put("reportH5", Crypto.encrypt(WEB + "report.html?vcode=" + v.id + "&abroad=__ABROAD__", Crypto.FIELD_KEY))
                .put("year", "2024")
                .put("shortType", v.subtitles.isEmpty() ? "Silent" : "Travel")
                .put("fdParams", "fd-" + spaceId + "-" + v.id)
                .put("releaseTime", "2024-05-" + v.id.substring(2))
                .put("isPay", v.preview ? 1 : 0);
        return Json.obj().put("type", 1).put("video", video);
    }

    /** The page asked for by pageNum and pageSize; a page past the end has no data. */
    private static StandIn.Response page(StandIn.Request req, List<Json.Obj> items) {
        int pageSize = req.param("pageSize").isEmpty() ? 10 : Integer.parseInt(req.param("pageSize"));
        int pageNum = req.param("pageNum").isEmpty() ? 1 : Integer.parseInt(req.param("pageNum"));
        if (pageSize <= 0 || pageNum <= 0) {
            return StandIn.Response.json(Json.envelope(400, "bad page", null));
        }
        int from = (pageNum - 1) * pageSize;
        if (from >= items.size()) {
            return StandIn.Response.json(Json.envelope(200, "no more", null));
        }
        int to = Math.min(items.size(), from + pageSize);
        Json.Obj data = Json.obj()
                .put("reqId", Crypto.sha256(req.path + "|" + req.param("spaceId") + "|" + req.param("vcode") + "|" + pageNum).substring(0, 16))
                .put("page", Json.obj().put("pageSize", pageSize).put("isMore", to < items.size() ? 1 : 0).put("total", items.size()))
                .put("items", items.subList(from, to));
        return StandIn.Response.json(Json.envelope(200, "ok", data));
    }

    private static StandIn.Response refused(int code, String msg) {
        return StandIn.Response.json(Json.envelope(code, msg, null));
    }

    static void register(final StandIn s) {
        final Catalog c = s.catalog;

        // the config of a content space: its ad space and auto play; unknown spaces are refused
        s.route("/api/spaceConfig", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                Catalog.Space sp = c.spaces.get(req.param("spaceId"));
                if (sp == null) {
                    return refused(UNKNOWN_SPACE, "no such space");
                }
                return StandIn.Response.json(Json.envelope(200, "ok", spaceConfig(sp)));
            }
        });

        // the lists of a space: its videos in catalog order, an ad item after every adEvery videos
        StandIn.Route list = new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                Catalog.Space sp = c.spaces.get(req.param("spaceId"));
                if (sp == null) {
                    return refused(UNKNOWN_SPACE, "no such space");
                }
                List<Json.Obj> items = new ArrayList<>();
                List<Catalog.Video> videos = c.videos(sp);
                for (int i = 0; i < videos.size(); i++) {
                    items.add(video(videos.get(i), sp.id));
                    if (sp.adEvery > 0 && (i + 1) % sp.adEvery == 0) {
                        items.add(Json.obj().put("type", 2).put("ad", Json.obj().put("aid", adspaceId(sp.id))));
                    }
                }
                return page(req, items);
            }
        };
        s.route("/api/feed/card", list);
        s.route("/api/feed/immersion", list);

        // one video of the detail page with its intro lines and the space's config; unknown videos
        // are refused
        s.route("/api/video/detail", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                String vcode = req.param("vcode");
                Catalog.Video v = c.video(vcode);
                if (v == null) {
                    return refused(UNKNOWN_VIDEO, "no such video");
                }
                String spaceId = req.param("spaceId");
                List<Json.Obj> intro = new ArrayList<>(Arrays.asList(
                        Json.obj().put("name", "Length").put("val", v.seconds + " s"),
                        Json.obj().put("name", "Access").put("val", v.preview ? "preview" : "free"),
                        Json.obj().put("name", "Subtitles").put("val", v.subtitles.isEmpty() ? "none" : String.join(", ", v.subtitles))));
                Json.Obj video = Json.obj()
                        .put("title", v.title)
                        .put("vcode", v.id)
                        .put("fdParams", "fd-" + spaceId + "-" + v.id)
                        .put("actors", "Channel " + v.id.substring(2))
                        .put("reportH5", Crypto.encrypt(WEB + "report.html?vcode=" + v.id + "&abroad=__ABROAD__", Crypto.FIELD_KEY))
                        .put("schema", Crypto.encrypt("imgotv://player?vcode=" + v.id, Crypto.FIELD_KEY))
                        .put("mgDownloadH5", WEB + "download.html?vcode=" + v.id)
                        .put("schemaHint", 1)
                        .put("introList", intro);
                Catalog.Space sp = c.spaces.get(spaceId);
                Json.Obj data = Json.obj().put("video", video).put("spaceCfg", sp == null ? null : spaceConfig(sp));
                return StandIn.Response.json(Json.envelope(200, "ok", data));
            }
        });

        // recommendations for a video: the other videos of the catalog that play, paged
        s.route("/api/video/more", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                String vcode = req.param("vcode");
                if (c.video(vcode) == null) {
                    return refused(UNKNOWN_VIDEO, "no such video");
                }
                List<Json.Obj> items = new ArrayList<>();
                for (Catalog.Video v : c.videos(null)) {
                    if (!v.id.equals(vcode)) {
                        items.add(video(v, req.param("spaceId")));
                    }
                }
                return page(req, items);
            }
        });
    }
}
