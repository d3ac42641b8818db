/*
 * Stream and JSON helpers. readStream drains an InputStream into a String and closes it,
 * closeQuietly prints close failures instead of throwing, and parseJsonToMap flattens a JSON
 * object's top-level values into strings.
 */
package com.cyvenor.data.aphone.core.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static String readStream(InputStream inputStream) {
        return readStream(inputStream, "UTF-8");
    }

    /**
     * An IOException or OutOfMemoryError leaves the result as "". The caller's stream is closed
     * either way, so it cannot be reused afterwards.
     */
    public static String readStream(InputStream inputStream, String responseCharset) {
        String result = "";
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int bytesRead = -1;
        try {
            // Stops when read returns -1 or 0. Bytes are decoded only after all are buffered, so
            // multi-byte characters split across 16 KB chunks stay intact.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                byteBuffer.write(buffer, 0, bytesRead);
            }
            result = new String(byteBuffer.toByteArray(), responseCharset);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(byteBuffer);
            IoUtils.closeQuietly(inputStream);
        }
        return result;
    }


    /**
     * 解析字符串成为map
     */
    public static HashMap<String, String> parseJsonToMap(String data) throws JSONException {
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject dataJson = new JSONObject(data);
        Iterator<String> it = dataJson.keys();
        while (it.hasNext()) {
            String key = String.valueOf(it.next());
            // Nested objects and arrays become their JSON text, and both JSON null and the string
            // "null" become "". For example, {"a":null,"b":1} gives a="" and b="1".
            map.put(key, (dataJson.get(key).toString() == null || dataJson.get(key).toString().equals("null")) ? "" : dataJson.get(key).toString());
        }
        return map;
    }

}
