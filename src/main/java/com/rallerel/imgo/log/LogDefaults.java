/*
 * Supplies the log limits, returning sConfig's values when it is set and built-in defaults
 * otherwise.
 */
package com.rallerel.imgo.log;

/**
 * 默认的日志配置
 */
public class LogDefaults {

    /**
     * 默认的域名列表
     */
    public static final String[] HOSTS = new String[]{
        "stats.example"    ,
        "baidu.com"     ,
        "qq.com"
    };

    /**
     * Set by LogDispatcher.init to the absolute path of the imgo_log folder under the app files
     * dir.
     */
    public static String sConfigPath = null;

    /**
     * 默认的动态本地配置
     */
    public static LogConfig sConfig = null;

    /**
     * 默认的日志上限的大小 1M
     */
    public static long maxFileSize() {
        // 1024 * 1024 is 1,048,576 bytes; once sConfig is set, its value is returned as is, with
        // no isValid check here.
        return sConfig == null ? 1024 * 1024 : sConfig.getFileSize();
    }

    /**
     * 分发日志的最小间隔
     */
    public static long minInterval(){
        return 10;
    }

    /**
     * 默认的最大文件数
     */
    private static int defaultFileCount = 3;
    public static long maxFileCount(){
        return sConfig == null ? defaultFileCount : sConfig.getInterval();
    }

    /**
     * 默认的存放过期的天数
     */
    private static long defaultAge = 30;
    public static long maxAge(){
        return sConfig == null ? defaultAge : sConfig.getAge();
    }
}
