package com.cyvenor.thirdsdk.datareport;

import java.io.Serializable;

/**
 * Holds one report's url, method and data as a Serializable unit.
 */
public class VideoReportBean implements Serializable {

    String url;
    String method;
    String data;

}
