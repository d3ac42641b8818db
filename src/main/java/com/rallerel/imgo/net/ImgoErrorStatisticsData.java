/*
 * Builds an error report step by step. Each Builder setter writes straight into one shared
 * instance and returns the builder. build hands out that same instance, so a setter called after
 * build still changes the returned object.
 */
package com.rallerel.imgo.net;

import android.util.Log;

import com.cyvenor.json.JsonInterface;

import java.util.LinkedHashMap;

/**
 * Body of an API error report: the error code and message, extra values and the exception.
 */
public class ImgoErrorStatisticsData implements JsonInterface {

    public String errorCode;
    public String errorMsg;
    /**
     * Insertion order is kept, so extras come out in the order addExtra was called. A repeated key
     * overwrites the value but keeps its first position.
     */
    public LinkedHashMap<String, String> extra = new LinkedHashMap<>();
    public String exception;

    public static class Builder {
        private final ImgoErrorStatisticsData data = new ImgoErrorStatisticsData();

        public Builder setErrorCode(String errorCode) {
            data.errorCode = errorCode;
            return this;
        }

        public Builder setErrorMsg(String errorMsg) {
            data.errorMsg = errorMsg;
            return this;
        }

        public Builder addExtra(String key, Object value) {
            // Null becomes "" and anything else its String.valueOf text; for example, 42 becomes
            // "42".
            data.extra.put(key, value == null ? "" : String.valueOf(value));
            return this;
        }

        public Builder setException(Exception e) {
            // Stores the stack trace as text rather than the exception object, so every field of
            // the body is a string.
            data.exception = e == null ? null : Log.getStackTraceString(e);
            return this;
        }

        public ImgoErrorStatisticsData build() {
            return data;
        }
    }
}
