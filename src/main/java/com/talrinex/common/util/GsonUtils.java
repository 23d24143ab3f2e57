/*
 * Parses JSON into a given class with one shared Gson instance, and turns blank input and parse
 * failures into null.
 */
package com.talrinex.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON text to objects with Gson.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    /** The parsed object, or null when json is empty or not valid for cls. */
    public static <T> T toObject(String json, Class<T> cls) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }
}
