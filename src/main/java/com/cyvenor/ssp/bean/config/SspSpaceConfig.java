/*
 * Serializable holder for one ad space's id, type, auto-play setting and interval.
 */
package com.cyvenor.ssp.bean.config;

import java.io.Serializable;

public class SspSpaceConfig implements Serializable {
    public String adspaceId;
    public int type;
    public int autoPlay;
    public int adInterval;
}
