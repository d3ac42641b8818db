/*
 * Result that readResponse fills from an answer's JSON. Its fields are public so callers and JSON
 * mapping reach them directly.
 */
package com.cyvenor.task.http;

import com.cyvenor.json.JsonInterface;
import com.google.gson.JsonElement;

/**
 * One answer: the business code and message of the envelope and the JSON the handler parses.
 */
public class HttpResponseObject implements JsonInterface {

    /**
     * This default stays when the answer has no code member, so such answers read as 200.
     */
    public int code = 200;
    public String msg;
    public JsonElement data;

    /**
     * 流式通道，不参与序列化.
     */
    public transient StreamChannel channel;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
