/*
 * Gathers Gson helpers that share one lazily created Gson instance. They turn objects into JSON
 * and back, and build typed lists from JSON arrays one element at a time.
 */
package com.belvalin.android.healthcity_wonders.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtils {
    private static Gson gson;

    public static Gson getGson() {
        // The instance is built on first use and reused by every later call.
        if (null == gson) {
            gson = new Gson();
        }
        return gson;
    }

    public static String toJson(Object object) {
        return getGson().toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return getGson().fromJson(json, cls);
    }

    public static <T> T fromJsonElement(JsonElement jsonElement, Class<T> classOfT){
        return getGson().fromJson(jsonElement,classOfT);
    }

    public static <T> Map<String, T> mapFromJson(String json){
        Type type = new TypeToken<Map<String, T>>() {}.getType();
        return getGson().fromJson(json, type);

    }

    public static <T> List<Map<String, T>> listOfMapFromJson(String json){
        Type type = new TypeToken<List<Map<String, T>>>() {}.getType();
        return getGson().fromJson(json, type);

    }

    public static <T> List<T> listFromJson(String json, Class<T> clazz){
        List<T> list = new ArrayList<>();
        // The whole string is parsed first, and getAsJsonArray throws if the top-level value is
        // not an array. Each element is then converted on its own, so an array of two objects
        // gives a two-item list in array order and an empty array gives an empty list.
        JsonElement jsonElement = new JsonParser().parse(json);
        for (JsonElement jsonObject : jsonElement.getAsJsonArray()){
            list.add(getGson().fromJson(jsonObject, clazz));
        }
        return list;
    }

    public static <T> List<T> listFromJsonArray(JsonArray jsonArray, Class<T> clazz){
        List<T> list = new ArrayList<>();
        // Converts each element the same way as listFromJson, but starts from an array that is
        // already parsed.
        for (JsonElement jsonElement : jsonArray){
            list.add(getGson().fromJson(jsonElement, clazz));
        }
        return list;
    }


}
