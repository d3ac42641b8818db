package com.cyvenor.json;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Json解析类
 */
public class GsonUtils {
    /**
     * Gson instances are thread-safe, so one shared instance serves every caller.
     */
    private static final Gson gson = new Gson();
    private static final JsonParser jsonParser = new JsonParser();

    /**
     * fromJsonElement
     *
     * @param jsonElement JsonElement
     * @param type        Type
     * @param <T>         T
     * @return T
     */
    public static <T> T fromJsonElement(JsonElement jsonElement, @NonNull Type type) {
        // Only null input yields null. Content that does not fit the type throws Gson's exception,
        // unlike fromJson(String).
        if (jsonElement == null) {
            return null;
        }
        return gson.fromJson(jsonElement, type);
    }

    /**
     * @param json jsonString
     * @param cls  类型
     * @param <T>  类型
     * @return 类型
     */
    public static <T extends JsonInterface> T fromJson(String json, @NonNull Class<T> cls) {
        return fromJson(json, (Type) cls);
    }

    /**
     * @param json jsonString
     * @param cls  类型
     * @param <T>  类型
     * @return 类型
     */
    public static <T> T fromJson(String json, @NonNull Type cls) {
        // Null text, malformed text and a type mismatch all yield null, so callers cannot tell
        // these cases apart.
        if (json == null) {
            return null;
        }
        try {
            JsonElement jsonElement = jsonParser.parse(json);
            return gson.fromJson(jsonElement, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param array JSONArray
     * @param cls   类型
     * @param <T>   类型
     * @return 类型
     */
    @NonNull
    public static <T> List<T> fromJsonArray(JsonArray array, @NonNull Type cls) {
        // Never null. If one element fails, conversion stops and the elements converted so far are
        // returned.
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        try {
            for (JsonElement ele : array) {
                list.add(gson.fromJson(ele, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * @param object Object
     * @param cls    类型
     * @param <T>    类型
     * @return 类型
     */
    public static <T extends JsonInterface> String toJson(T object, @NonNull Class<? extends T> cls) {
        return toJson(object, (Type) cls);
    }

    /**
     * @param object Object
     * @param cls    类型（未使用）
     * @return 类型
     */
    public static String toJson(Object object, @NonNull Type cls) {
        // The type argument is ignored, and serialization uses the object's runtime class. Null on
        // failure.
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Text that fails to parse is wrapped as a JSON string element instead of throwing.
     */
    public static JsonElement parseJsonElement(String json) {
        try {
            return jsonParser.parse(json);
        } catch (Exception e) {
            return gson.toJsonTree(json);
        }
    }
}
