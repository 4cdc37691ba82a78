package com.lordenor.wxrd.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordenor.wxrd.rxhttp.Action1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON with Gson: objects and lists to and from beans, and a flat map view of an object in which
 * every value is a string (nested objects and arrays keep their JSON text, so they can be parsed
 * again). Bad or empty JSON gives null beans, empty lists and empty maps.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** Parses and hands the bean (null if the JSON is bad) to the action. */
    public static <T> void fromJson(String json, Class<T> clazz, Action1<T> action) {
        action.call(fromJson(json, clazz));
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(GSON.fromJson(element, clazz));
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JsonObject object = new JsonParser().parse(json).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                map.put(entry.getKey(), value.isJsonNull() ? null
                        : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } catch (Exception e) {
            map.clear();
        }
        return map;
    }
}
