/*
 * Converts objects to JSON and back by field name through one shared Gson instance, which is
 * thread-safe and so serves all callers.
 */
package com.galdara.inputpasswdlib.shrink;

import com.google.gson.Gson;

public class JsonParser {
    private static final Gson GSON = new Gson();

    /** Null or empty JSON gives null. */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
