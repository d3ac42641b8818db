/*
 * Turns a string-valued VideoPlayerConfig into a NetPlayConfig and installs the result in two
 * places: as the global NetPlayConfig and through PlayerUtil.setConfig. Numeric settings are
 * parsed to int with -1 supplied as the default. addrinfo_type and player_support are copied over
 * as strings.
 */
package com.cyvenor.thirdsdk.datareport.playerconfig;

import com.rallerel.imgo.util2.IntParser;
import com.rallerel.media.config.NetPlayConfig;
import com.cyvenor.thirdsdk.playcore.utils.PlayerUtil;

public class PlayerConfigApplier {


    public static void applyConfig(VideoPlayerConfig config) {
        // A null config returns before either setter runs, so whatever configuration was installed
        // earlier stays in effect.
        if (config == null) {
            return;
        }
        NetPlayConfig netplayconfig = new NetPlayConfig();
        // Every numeric field gets the same default of -1 from parseIntOrDefault, while a
        // well-formed value such as "3" becomes 3.
        netplayconfig.accurate_seek = IntParser.parseIntOrDefault(config.accurate_seek, -1);
        netplayconfig.addrinfo_timeout = IntParser.parseIntOrDefault(config.addrinfo_timeout, -1);
        // addrinfo_type is copied as a string rather than parsed, and player_support on the last
        // copy line is handled the same way.
        netplayconfig.addrinfo_type = config.addrinfo_type;
        netplayconfig.buffer_timeout = IntParser.parseIntOrDefault(config.buffer_timeout, -1);
        netplayconfig.datasource_async = IntParser.parseIntOrDefault(config.datasource_async, -1);
        netplayconfig.decodetype = IntParser.parseIntOrDefault(config.decodetype, -1);
        netplayconfig.dns_family_type = IntParser.parseIntOrDefault(config.dns_family_type, -1);
        netplayconfig.http_multiple = IntParser.parseIntOrDefault(config.http_multiple, -1);
        netplayconfig.http_persistent = IntParser.parseIntOrDefault(config.http_persistent, -1);
        netplayconfig.is_soft = IntParser.parseIntOrDefault(config.is_soft, -1);
        netplayconfig.load_retry_time = IntParser.parseIntOrDefault(config.load_retry_time, -1);
        netplayconfig.m3u8_gzip = IntParser.parseIntOrDefault(config.m3u8_gzip, -1);
        netplayconfig.mp_type = IntParser.parseIntOrDefault(config.mp_type, -1);
        netplayconfig.open_timeout = IntParser.parseIntOrDefault(config.open_timeout, -1);
        netplayconfig.render_type = IntParser.parseIntOrDefault(config.render_type, -1);
        netplayconfig.rw_timeout = IntParser.parseIntOrDefault(config.rw_timeout, -1);
        netplayconfig.ts_not_skip = IntParser.parseIntOrDefault(config.ts_not_skip, -1);
        netplayconfig.weak_net_speed = IntParser.parseIntOrDefault(config.weak_net_speed, -1);
        netplayconfig.player_support = config.player_support;
        // Both setters receive the one instance built above, with the global registration done
        // first.
        NetPlayConfig.setGlobalNetPlayConfig(netplayconfig);
        PlayerUtil.setConfig(netplayconfig);
    }

}
