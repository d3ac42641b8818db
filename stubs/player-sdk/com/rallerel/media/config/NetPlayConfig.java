// Stand-in for the native media player SDK: network play settings (-1 = not configured).
package com.rallerel.media.config;

public class NetPlayConfig {

    public int accurate_seek = -1;
    public int addrinfo_timeout = -1;
    public String addrinfo_type;
    public int buffer_timeout = -1;
    public int datasource_async = -1;
    public int decodetype = -1;
    public int dns_family_type = -1;
    public int http_multiple = -1;
    public int http_persistent = -1;
    public int is_soft = -1;
    public int load_retry_time = -1;
    public int m3u8_gzip = -1;
    public int mp_type = -1;
    public int open_timeout = -1;
    public int render_type = -1;
    public int rw_timeout = -1;
    public int ts_not_skip = -1;
    public int weak_net_speed = -1;
    public String player_support;

    private static NetPlayConfig globalConfig;

    public static synchronized void setGlobalNetPlayConfig(NetPlayConfig config) {
        globalConfig = config;
    }

    /**
     * The stand-in has no flow reporting, so the mode is always 0 (off).
     */
    public static int getFlowReportMode() {
        return 0;
    }
}
