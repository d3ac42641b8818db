/*
 * Collects a request's parameters in three insertion-ordered maps keyed by Type, plus an optional
 * raw body string, its content type and multipart parts. Each map is created at construction, so
 * getParams never returns null for a Type. HttpExecutor reads them as follows: GET entries become
 * the encoded query and HEADER entries become headers. The body is chosen in the order multipart,
 * then JSON, then BODY form fields. getMethod derives the verb from which body parts are set.
 */
package com.cyvenor.task.http;

import androidx.annotation.Nullable;

import com.cyvenor.json.JsonInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of one request: query (GET), form body (BODY) and header (HEADER) values, or a JSON
 * body, or multipart parts.
 */
public class HttpParams implements JsonInterface {

    public enum Type {
        GET, BODY, HEADER
    }

    private final LinkedHashMap<Type, LinkedHashMap<String, String>> params = new LinkedHashMap<>();
    private String method;
    private String bodyJson;
    private String contentType;
    /**
     * Marked transient, so serializers that honour the modifier leave the parts out.
     */
    private transient MultiParts multiParts;

    public HttpParams() {
        for (Type type : Type.values()) {
            params.put(type, new LinkedHashMap<String, String>());
        }
    }

    /**
     * Puts a query parameter. A null value is sent as an empty string.
     */
    public HttpParams put(String key, Object value) {
        return put(key, value, Type.GET);
    }

    public HttpParams put(String key, Object value, Type type) {
        // Putting an existing key overwrites its value but keeps its original position, because a
        // LinkedHashMap re-put does not reorder entries.
        params.get(type).put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    public HttpParams putParams(@Nullable Map<String, String> map) {
        return putParams(map, Type.GET);
    }

    /**
     * A null map is a no-op, and null values inside it are stored as empty strings.
     */
    public HttpParams putParams(@Nullable Map<String, String> map, Type type) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                put(entry.getKey(), entry.getValue(), type);
            }
        }
        return this;
    }

    public Map<String, String> getParams(Type type) {
        return params.get(type);
    }

    /**
     * The query parameters; its toString is "{k=v, ...}".
     */
    public Map<String, String> getParams() {
        return params.get(Type.GET);
    }

    /**
     * Query and body parameters as "k=v&k=v", without encoding.
     */
    public String buildParameter() {
        StringBuilder sb = new StringBuilder();
        // GET entries come first, then BODY entries. For example, put("a",1) and
        // put("b",null,BODY) give "a=1&b=".
        for (Type type : new Type[]{Type.GET, Type.BODY}) {
            for (Map.Entry<String, String> entry : params.get(type).entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }

    public HttpParams setMethod(String method) {
        this.method = method;
        return this;
    }

    /**
     * The method set by the caller, else POST when there is a body, else GET.
     */
    public String getMethod() {
        if (method != null) {
            return method.toUpperCase();
        }
        // For example, only put("a",1) gives GET, setBodyJson("{}") gives POST, and
        // setMethod("patch") gives PATCH regardless of body.
        boolean hasBody = bodyJson != null || multiParts != null || !params.get(Type.BODY).isEmpty();
        return hasBody ? "POST" : "GET";
    }

    public HttpParams setBodyJson(String bodyJson) {
        this.bodyJson = bodyJson;
        return this;
    }

    public String getBodyJson() {
        return bodyJson;
    }

    public HttpParams setContentTypeS(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public String getContentType() {
        return contentType;
    }

    public HttpParams setMultiParts(MultiParts multiParts) {
        this.multiParts = multiParts;
        return this;
    }

    public MultiParts getMultiParts() {
        return multiParts;
    }
}
