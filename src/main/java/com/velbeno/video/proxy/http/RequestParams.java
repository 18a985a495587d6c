package com.velbeno.video.proxy.http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/** A request's upstream target, with the player's headers and the provider's extra headers. */
public final class RequestParams extends RequestInfo {
    public RequestParams(OkHttpClient client, String url, String host, Map<String, String> headers,
            HeadersProvider headersProvider) {
        super(client, url, host, merge(headers, headersProvider));
    }

    private static Map<String, String> merge(Map<String, String> headers, HeadersProvider provider) {
        Map<String, String> all = new HashMap<>();
        if (headers != null) {
            all.putAll(headers);
        }
        // The player's own connection headers must not reach the upstream server.
        all.remove("Host");
        all.remove("Range");
        all.remove("Connection");
        if (provider != null) {
            all.putAll(provider.createHeaders());
        }
        return all;
    }
}
