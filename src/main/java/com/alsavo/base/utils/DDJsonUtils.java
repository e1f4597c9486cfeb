/*
 * Parses JSON into a class with a new Gson per call; null input gives null.
 */
package com.alsavo.base.utils;

import com.google.gson.Gson;

public class DDJsonUtils {

    public static <T> T parseBean(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
