/*
 * Serializable holder of three public strings: url, method and data.
 */
package com.cyvenor.thirdsdk.datareport;

import java.io.Serializable;

public class VideoReportBean implements Serializable {

    public String url;
    public String method;
    public String data;

}
