/*
 * Ordered string map for report fields. put converts every value with String.valueOf, and
 * getParamsMap returns the live map itself, so changes through it show up here.
 */
package com.rallerel.imgo.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one report, in the order they were put.
 */
public class RequestParams {

    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    /**
     * A null value is sent as an empty string.
     */
    public void put(String key, Object value) {
        // A repeated key replaces the value but keeps its first position; for example, put("a",1),
        // put("b",2), put("a",3) gives {a=3, b=2}.
        params.put(key, value == null ? "" : String.valueOf(value));
    }

    public Map<String, String> getParamsMap() {
        return params;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
