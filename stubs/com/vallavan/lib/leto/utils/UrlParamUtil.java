// Stand-in for the Leto mini-game SDK's link parsing (not served): reads the game id ("id") and the
// scene ("scene") from a link's query, such as "game?id=xxxx&scene=feed".
package com.vallavan.lib.leto.utils;

public final class UrlParamUtil {
    private UrlParamUtil() {}

    public static String parseAppId(String param) {
        return value(param, "id");
    }

    public static String parseScene(String param) {
        return value(param, "scene");
    }

    private static String value(String param, String key) {
        String query = param.substring(param.indexOf('?') + 1);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return pair.substring(eq + 1);
            }
        }
        return "";
    }
}
