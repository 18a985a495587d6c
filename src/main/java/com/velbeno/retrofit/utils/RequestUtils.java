/*
 * Adds a key-value entry to a request's Map tag and returns a rebuilt request carrying that map.
 */
package com.velbeno.retrofit.utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**Request Tag*/
public final class RequestUtils {
    public static Request withTag(Request request, final String s, final Object o) {
        Object tag = request.tag();
        // An existing Map tag is reused and changed in place, so the original request sees the
        // entry too; a non-Map tag is discarded.
        final Map map = (tag instanceof Map ? (Map) tag : new HashMap());
        map.put(s, o);
        final Request.Builder builder = request.newBuilder();
        builder.tag(map);
        return builder.build();
    }
}
