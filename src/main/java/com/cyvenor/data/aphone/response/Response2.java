package com.cyvenor.data.aphone.response;

public class Response2 {
    public int httpStatus;
    /**
     * Defaults to -1, so an unfilled response reads as a failure.
     */
    public int code = -1;
    public String message;

    public String body;
    public String finalUrl;

    public String method;


}
