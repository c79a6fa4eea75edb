/*
 * Thin wrappers over org.json's opt accessors; only optString adds handling, the others pass
 * through with org.json's defaults of false, 0 and null.
 */
package com.netflix.mediaclient.util;

import org.json.JSONObject;

/** Reads optional members of a JSON object: a missing or null member gives the fallback. */
public final class JsonHelper {
    private JsonHelper() {
    }

    public static String optString(JSONObject obj, String key, String fallback) {
        // isNull is true for a missing key and for JSON null; without it a JSON null would come
        // back as the text "null".
        return obj.isNull(key) ? fallback : obj.optString(key, fallback);
    }

    public static boolean optBoolean(JSONObject obj, String key) {
        return obj.optBoolean(key);
    }

    public static int optInt(JSONObject obj, String key) {
        return obj.optInt(key);
    }

    public static JSONObject optJsonObject(JSONObject obj, String key) {
        return obj.optJSONObject(key);
    }
}
