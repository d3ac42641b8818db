/*
 * Immutable player settings built only through PlayerConfigBuilder, whose values the private
 * constructor copies field by field.
 */
package com.rallerel.imgo.util;

/**
 *
 * 播放器配置类
 *
 */
public class PlayerConfig {
    public final  boolean preload ;
    public final boolean pauseOnBackground;
    public final  boolean autoRetry;
    public final boolean enabled;
    public final  int retryCount;
    public final  boolean showLoading;

    public static PlayerConfigBuilder newBuilder() {
        return new PlayerConfigBuilder();
    }

    private PlayerConfig(PlayerConfigBuilder builder) {
        enabled = builder.enabled;
        pauseOnBackground = builder.pauseOnBackground;
        preload = builder.preload;
        autoRetry = builder.autoRetry;
        retryCount = builder.retryCount;
        showLoading = builder.showLoading;
    }

    /**
     * build copies the builder's current values; by default preload, enabled and autoRetry are
     * false, retryCount is 0, and pauseOnBackground and showLoading are true.
     */
    public static final class PlayerConfigBuilder{
        private  boolean enabled;
        private  boolean preload = false ;
        private  boolean autoRetry;
        private  boolean pauseOnBackground = true;
        private  int retryCount;
        private  boolean showLoading = true;

        public PlayerConfig build(){
            return new PlayerConfig(this);
        }
    }
}
