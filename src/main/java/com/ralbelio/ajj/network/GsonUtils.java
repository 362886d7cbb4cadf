/*
 * Parses JSON into the given class using one shared Gson instance.
 */
package com.ralbelio.ajj.network;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T gsonFrom(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
