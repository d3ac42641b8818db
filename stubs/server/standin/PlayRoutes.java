// Stand-in for the SDK's back end: play auth, real URLs, the streams, subtitles and DLNA sources.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class PlayRoutes {

    /** Where the answers send the player: the cp host and its second line. */
    static final String CDN = "https://cp.bz.media.example";
    static final List<String> DOMAINS = Arrays.asList(CDN, "https://cp2.bz.media.example");

    private PlayRoutes() {
    }

    private static Json.Obj source(String path, String id, int definition, String name) {
        return Json.obj()
                .put("definition", definition)
                .put("name", name)
                .put("url", path + "?id=" + id + "&def=" + definition + "&gsid=g" + id)
                .put("needPay", 0)
                .put("type", ".m3u8")
                .put("videoformat", "H264")
                .put("videoWidth", definition == 2 ? "1280" : "640")
                .put("videoHeight", definition == 2 ? "720" : "360")
                .put("fileStartTime", "0");
    }

    static void register(final StandIn s) {
        final Catalog c = s.catalog;

        // play auth: sources, domains and the user; a preview item answers 10022 with its preview
        // scene; refused ids answer their code and message; unknown ids 10024
        s.route("/union/video/source", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                String id = req.param("id");
                Catalog.Video v = c.video(id);
                Integer code = c.refusals.get(id);
                if (v == null || code != null) {
                    return StandIn.Response.json(Json.envelope(code != null ? code : 10024,
                            code != null ? c.refusalMessages.get(id) : "No such video",
                            Json.obj().put("videoId", id).put("videoName", "")));
                }
                int previewSeconds = c.configInt("previewSeconds", 5);
                Json.Obj data = Json.obj()
                        .put("videoId", v.id)
                        .put("videoName", v.title)
                        .put("clipId", "2" + v.id.substring(1))
                        .put("plId", "3" + v.id.substring(1))
                        .put("seriesId", "4" + v.id.substring(1))
                        .put("fstlvlId", "1")
                        .put("time", v.seconds)
                        .put("previewTime", v.preview ? previewSeconds : 0)
                        .put("hdcp", 0)
                        .put("qualityEnhanceFilter", 0)
                        .put("adParams", "")
                        .put("default_quality", "2")
                        .put("point", v.preview
                                ? Collections.singletonList(Json.obj().put("pointType", 2).put("pointStart", previewSeconds))
                                : Collections.emptyList())
                        .put("videoDomains", DOMAINS)
                        .put("videoSources", Arrays.asList(source("/vod/url", v.id, 1, "SD"), source("/vod/url", v.id, 2, "HD")))
                        .put("shadowSources", Arrays.asList(source("/dlna/url", v.id, 1, "SD"), source("/dlna/url", v.id, 2, "HD")))
                        .put("user", Json.obj().put("isVip", 0).put("uuid", "u-" + Crypto.sha256(req.param("openid")).substring(0, 8))
                                .put("tstatus", 1));
                if (v.preview) {
                    String track = "https://dsun.log.media.example/s.gif?vid=" + v.id + "&vg=";
                    List<Json.Obj> components = new ArrayList<>();
                    components.add(Json.obj().put("line_num", 1).put("code", "title").put("text", "Preview over"));
                    components.add(Json.obj().put("line_num", 2).put("code", "subtitle").put("text", c.config("vipVideoHint", "")));
                    components.add(Json.obj().put("line_num", 3).put("code", "button").put("text", "Become VIP").put("selected", 1)
                            .put("show", Collections.singletonList(track + "show")).put("click", Collections.singletonList(track + "click"))
                            .put("action", Json.obj().put("tag", 10001).put("tag_ext", "vid=" + v.id)));
                    components.add(Json.obj().put("line_num", 4).put("code", "button").put("text", "Log in").put("selected", 0)
                            .put("action", Json.obj().put("tag", 10010)));
                    data.put("auth_info", Json.obj().put("pay_info", Json.obj().put("preview_end", Json.obj().put("components", components))));
                }
                return StandIn.Response.json(Json.envelope(v.preview ? 10022 : 200, "", data));
            }
        });

        // the real URL of a source: the stream of that video and definition, no envelope
        StandIn.Route realUrl = new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                Catalog.Video v = c.video(req.param("id"));
                if (v == null) {
                    return StandIn.Response.json(Json.obj().put("status", "fail").put("info", "").toString());
                }
                String info = CDN + "/stream/play.m3u8?id=" + v.id + "&def=" + req.param("def");
                return StandIn.Response.json(Json.obj().put("status", "ok").put("info", info).toString());
            }
        };
        s.route("/vod/url", realUrl);
        s.route("/dlna/url", realUrl);

        // the stream: a playlist of one-second segments whose length is the video's
        s.route("/stream/play.m3u8", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                Catalog.Video v = c.video(req.param("id"));
                if (v == null) {
                    return StandIn.Response.text(404, "text/plain", "no such stream");
                }
                StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:1\n");
                for (int i = 0; i < v.seconds; i++) {
                    sb.append("#EXTINF:1.0,\nseg").append(i).append(".ts\n");
                }
                sb.append("#EXT-X-ENDLIST\n");
                return StandIn.Response.text(200, "application/vnd.apple.mpegurl", sb.toString());
            }
        });

        // subtitles of a video: the list, the URL of one language, the SRT file
        s.route("/video/title", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                Catalog.Video v = c.video(req.param("videoId"));
                List<Json.Obj> titles = new ArrayList<>();
                if (v != null) {
                    for (String lang : v.subtitles) {
                        boolean en = lang.equals("en");
                        titles.add(Json.obj()
                                .put("name", en ? "English" : "Chinese")
                                .put("language", en ? 10 : 4)
                                .put("captionSimpleName", lang)
                                .put("captionCountrySimpleName", en ? "US" : "CN")
                                .put("url", "/subtitle/url?vid=" + v.id + "&lang=" + lang));
                    }
                }
                return StandIn.Response.json(Json.envelope(200, "", Json.obj().put("title", titles)));
            }
        });
        s.route("/subtitle/url", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                String info = CDN + "/subtitle/file.srt?vid=" + req.param("vid") + "&lang=" + req.param("lang");
                return StandIn.Response.json(Json.obj().put("status", "ok").put("info", info).toString());
            }
        });
        s.route("/subtitle/file.srt", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                Catalog.Video v = c.video(req.param("vid"));
                if (v == null || !v.subtitles.contains(req.param("lang"))) {
                    return StandIn.Response.text(404, "text/plain", "no such subtitle");
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i * 2 < v.seconds; i++) {
                    sb.append(i + 1).append('\n')
                            .append(String.format("00:00:%02d,000 --> 00:00:%02d,900", i * 2, i * 2 + 1)).append('\n')
                            .append('[').append(req.param("lang")).append("] ").append(v.title)
                            .append(", line ").append(i + 1).append("\n\n");
                }
                return StandIn.Response.text(200, "application/x-subrip", sb.toString());
            }
        });
    }
}
