/*
 * Process-wide access to one PlayerConfig and one ConfigManager2, both created lazily with
 * double-checked locking. getConfig falls back to a default PlayerConfig when none was set. The
 * instance's auto-play flag starts from that config's preload value and can be replaced through
 * setAutoPlayEnabled.
 */
package com.rallerel.imgo.util;

import com.rallerel.imgo.net.NetworkStateMonitor;

/**
 * 配置信息读取类
 */
public class ConfigManager2 {

    /**
     * Evaluated when the instance is created, so a config set afterwards does not change it; with
     * the default config it starts false.
     */
    private boolean autoPlayEnabled = ConfigManager2.getConfig().preload;
    private static ConfigManager2 instance;
    private static PlayerConfig config;

    private ConfigManager2() {
    }

    public static void setConfig(PlayerConfig config){
        // Once config is non-null, later calls are ignored, including ones passing a non-null
        // config.
        if (ConfigManager2.config == null){
            synchronized (PlayerConfig.class){
                if (ConfigManager2.config ==null){
                    ConfigManager2.config = config == null ? PlayerConfig.newBuilder().build():config;
                }
            }
        }
    }

    public static PlayerConfig getConfig() {
        setConfig(null);
        return config;
    }

    /**
     * 是否自动播放,当不是wifi环境下，且配置文件为非自动播放下，返回为false
     */
    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    /**
     * 设置自动播放
     */
    public void setAutoPlayEnabled(boolean autoPlayEnabled) {
        // E.g. passing false on a network named "Wifi" in any case still stores true; only false
        // on another network stores false.
        boolean isWifiNet = "Wifi".equalsIgnoreCase(NetworkStateMonitor.getCurrentNetworkName());
        // 当配置文件为自动播放或者网络为wifi环境时，为自动播放
        this.autoPlayEnabled = (autoPlayEnabled || isWifiNet);
    }

    public static ConfigManager2 getInstance(){
        if (instance ==null){
            synchronized (ConfigManager2.class) {
                if (instance ==null){
                    instance = new ConfigManager2();
                }
            }
        }
        return instance;
    }

}
