// Stand-in for the Kwai IM SDK's JSON helper (com.kwai.chat.sdk.logreport.utils.GsonUtil).
package com.kwai.chat.sdk.logreport.utils;

import com.google.gson.Gson;

public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
