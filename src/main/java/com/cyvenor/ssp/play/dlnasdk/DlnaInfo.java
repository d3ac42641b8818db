package com.cyvenor.ssp.play.dlnasdk;

/**
 * One definition offered for casting: whether it needs VIP, its definition and, once resolved,
 * the URL the renderer plays.
 */
public class DlnaInfo {
    public boolean isVip;
    public int resolution;
    public String playUrl;
}
