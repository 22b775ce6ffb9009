/*
 * Shares one Gson instance across calls to turn JSON text into an object of the given class.
 */
package com.obnolia.android.common.util;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
