/*
 * Creates one Gson lazily on first request and returns that shared instance afterwards.
 */
package com.fenvolia.common;

import com.google.gson.Gson;

public abstract class JsonProvider {
    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
