package com.beldelio.utils;

import com.google.gson.Gson;

/**
 * Maps a JSON reply into a result class. A reply of another shape throws JsonSyntaxException to
 * the caller, which the pass checks use to tell their success and error replies apart.
 */
public class JsonParser {

    private static final Gson gson = new Gson();

    public static <T> T unmarshall(String json, Class<T> classType) {
        return gson.fromJson(json, classType);
    }
}
