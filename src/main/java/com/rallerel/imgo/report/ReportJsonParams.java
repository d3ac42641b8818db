/*
 * Turns a flat string map into HttpParams with a JSON body and a matching Content-Type header; no
 * HTTP method is set here.
 */
package com.rallerel.imgo.report;

import com.cyvenor.task.http.HttpParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportJsonParams {

    public static HttpParams buildJsonParams(
            Map<String, String> params) {
        String json = toJsonString(params);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        HttpParams httpParams = new HttpParams();
        httpParams.putParams(headers, HttpParams.Type.HEADER);
        httpParams.setBodyJson(json);
        return httpParams;
    }

    /**
     * Copies each entry into a JSONObject. An exception from the loop is dropped and whatever was
     * added so far is still serialized, so a null map gives {}.
     */
    private static String toJsonString(Map<String, String> params) {
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
        }
        return object.toString();
    }

}
