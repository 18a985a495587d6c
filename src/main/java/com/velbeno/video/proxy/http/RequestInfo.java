package com.velbeno.video.proxy.http;

import java.util.Map;

import okhttp3.OkHttpClient;

/** What the proxy needs to reach a resource upstream. */
public class RequestInfo {
    public final OkHttpClient client;
    public final String url;
    public final String host;
    public final Map<String, String> headers;

    public RequestInfo(OkHttpClient client, String url, String host, Map<String, String> headers) {
        this.client = client;
        this.url = url;
        this.host = host;
        this.headers = headers;
    }
}
