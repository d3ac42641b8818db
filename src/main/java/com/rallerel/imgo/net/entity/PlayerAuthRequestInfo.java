/*
 * Groups a request time, a final URL and the response text in public fields, and prints all three
 * through toString.
 */
package com.rallerel.imgo.net.entity;

public class PlayerAuthRequestInfo {
    public long requestTime;
    public String finalUrl;
    public String response;

    @Override
    public String toString() {
        return "PlayerAuthRequestInfo{" +
                "requestTime=" + requestTime +
                ", finalUrl='" + finalUrl + '\'' +
                ", response='" + response + '\'' +
                '}';
    }
}
