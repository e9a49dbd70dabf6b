package com.zenrivio.orion.core.ui.js.json;

import com.google.gson.Gson;

/**
 * Stand-in for the host's JSON helper.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /** {@code o} as JSON text. */
    public static String toJsonString(Object o) {
        return new Gson().toJson(o);
    }
}
