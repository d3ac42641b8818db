/*
 * Static fields hold one value per process, which each setCommonInfo call overwrites.
 */
package com.cyvenor.data.aphone.core.bean;

/**
 * Referrer values set through DataCollector.setCommonInfo, and the start body the next st event
 * sends once.
 */
public class CommonParamsBean {
    public static String rdcDefault;
    public static String rchDefault;
    public static boolean hasPendingStartBody;
    public static String pendingStartBody;
}
