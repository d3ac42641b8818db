// Stand-in for the SDK's back end: SDK init and the configs fetched after it.
package standin;

import java.util.Arrays;
import java.util.Collections;

final class ConfigRoutes {

    private ConfigRoutes() {
    }

    static void register(final StandIn s) {
        final Catalog c = s.catalog;

        // status 0 for a known mid whose request is signed with its cToken; 5 for an unknown mid,
        // 6 for a bad signature; no config at all for a retired mid
        s.route("/api/sdkConfig", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                String mid = req.param("mid");
                String cToken = c.mids.get(mid);
                int status;
                if (cToken == null) {
                    status = 5;
                } else if (!Crypto.sha256(req.param("did") + "|" + mid + "|" + req.param("ts") + "|" + cToken)
                        .equals(req.param("sign"))) {
                    status = 6;
                } else {
                    status = 0;
                }
                if (status == 0 && c.retired.contains(mid)) {
                    return StandIn.Response.json(Json.envelope(200, "retired", null));
                }
                String reportH5 = "https://union.api.media.example/h5/report.html?vcode=__VCODE__";
                Json.Obj data = Json.obj()
                        .put("status", status)
                        .put("cxid", "cx-" + mid)
                        .put("tokenA", "ta-" + mid)
                        .put("pdata", "pd-" + mid)
                        .put("rtype", "1")
                        .put("showLoading", c.configInt("showLoading", 0))
                        .put("loadingTitle", c.config("loadingTitle", ""))
                        .put("loadingTime", c.configInt("loadingTime", 0))
                        .put("render", 0)
                        .put("lmFrontPid", 0)
                        .put("supportVip", c.configInt("supportVip", 0))
                        .put("vipVideoHint", c.config("vipVideoHint", ""))
                        .put("reportH5", Crypto.encrypt(reportH5, Crypto.REPORT_H5_KEY))
                        .put("qmSdk", c.configInt("qmSdk", 0))
                        .put("vodSoundOff", 0)
                        .put("saveBreakPoint", c.configInt("saveBreakPoint", 0))
                        .put("downloadUrlHls", "")
                        .put("downloadUrlMp4", "")
                        .put("maxDownloadTaskNum", 3)
                        .put("maxOfflineDownloadSpeedKB", 0)
                        .put("downloadServerConfig", "")
                        // domains of its own, so that a run shows which requests took them
                        .put("globalConf", Json.obj()
                                .put("apiDomain", "api.global.media.example")
                                .put("cpDomain", "cp.global.media.example")
                                .put("dsunDomain", "dsun.global.media.example")
                                .put("dataDomain", "data.global.media.example")
                                .put("playLogDomain", "play-log.global.media.example")
                                .put("v2LogDomain", "v2-log.global.media.example")
                                .put("apperrLogDomain", "apperr.global.media.example")
                                .put("supportDomain", "support.global.media.example")
                                .put("retryDomain", "retry.global.media.example")
                                .put("guidDomain", "guid.global.media.example")
                                .put("getTokenDomain", "token.global.media.example"));
                return StandIn.Response.json(Json.envelope(200, status == 0 ? "ok" : "refused", data));
            }
        });

        // player settings; numbers are sent as strings, as the player config reads them
        s.route("/config/play", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                Json.Obj data = Json.obj()
                        .put("render_type", "0")
                        .put("open_timeout", "10")
                        .put("rw_timeout", "10")
                        .put("buffer_timeout", "30")
                        .put("accurate_seek", "1")
                        .put("load_retry_time", "2");
                return StandIn.Response.json(Json.envelope(200, "ok", data));
            }
        });

        // the retry configs: backup hosts for the API and cp hosts
        s.route("/mobile/getConfig", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                Json.Obj hostConfig = Json.obj()
                        .put("retryStatus", 1)
                        .put("chemestatus", 1)
                        .put("masterStatus", 0)
                        .put("mainHostTimeout", 5)
                        .put("backupHostTimeout", 5)
                        .put("retryInterval", 0)
                        .put("retryHosts", Collections.singletonList(Json.obj()
                                .put("host", "https://union.api.media.example")
                                .put("backup", Collections.singletonList("https://ounion.api.media.example"))));
                Json.Obj retryConfig = Json.obj()
                        .put("retryStatus", 1)
                        .put("mainHostTimeout", 5)
                        .put("backupHostTimeout", 5)
                        .put("retryInterval", 0)
                        .put("specialPath", Collections.emptyList())
                        .put("retryHosts", Collections.singletonList(Json.obj()
                                .put("host", "cp.bz.media.example")
                                .put("backup", Arrays.asList("cp2.bz.media.example"))
                                .put("scheme", Arrays.asList("https"))));
                Json.Obj data = Json.obj().put("n_netRetry", hostConfig).put("netRetry", retryConfig);
                return StandIn.Response.json(Json.envelope(200, "ok", data));
            }
        });

        s.route("/mobile/config", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                Json.Obj data = Json.obj()
                        .put("play_merge", 1)
                        .put("huawei_p2p_lazy", c.config("p2pDelay", "0"))
                        .put("tcp_keeplive", c.config("tcpKeepAlive", "1"))
                        .put("p2p", Json.obj().put("wifi", 0).put("cn", 0));
                return StandIn.Response.json(Json.envelope(200, "ok", data));
            }
        });

        // a guid derived from the device id
        s.route("/mobile/distribute.do", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                String guid = Crypto.sha256("guid|" + req.param("deviceid")).substring(0, 32);
                return StandIn.Response.json(Json.obj().put("status", 0).put("data", guid).toString());
            }
        });
    }
}
