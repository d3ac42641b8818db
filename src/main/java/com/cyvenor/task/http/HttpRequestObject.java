/*
 * Describes one HTTP request. HttpDiskCache builds its cache key from url and params, and a
 * non-null channel makes it load the cached body as a stream.
 */
package com.cyvenor.task.http;

import com.cyvenor.json.JsonInterface;

/**
 * 标准化的HTTP请求参数.
 */
public class HttpRequestObject implements JsonInterface {

    /**
     * 请求URL.
     */
    public String url;

    /**
     * 请求参数.
     */
    public HttpParams params;

    /**
     * 是否返回完整响应报文.
     */
    public boolean wholeResponse;

    public boolean enableSmartDns;

    /**
     * 跟踪数据.
     */
    public HttpTraceObject traceData = new HttpTraceObject();

    /**
     * 流式通道，不参与序列化.
     */
    public transient StreamChannel channel;
}
