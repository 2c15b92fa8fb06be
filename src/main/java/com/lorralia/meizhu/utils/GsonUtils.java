/*
 * getInstance hands out an eagerly built singleton, whose single Gson parses any JSON string into
 * the class given.
 */
package com.lorralia.meizhu.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for parsing message bodies.
 */
public class GsonUtils {
    private static final GsonUtils INSTANCE = new GsonUtils();
    private final Gson gson = new Gson();

    public static GsonUtils getInstance() {
        return INSTANCE;
    }

    /** The JSON parsed into an object of the class given; the caller casts it. */
    public Object formatJsonToBean(String json, Class<?> type) {
        // The result is typed as Object, so the caller's cast decides the type; a wrong cast fails
        // there.
        return gson.fromJson(json, type);
    }
}
