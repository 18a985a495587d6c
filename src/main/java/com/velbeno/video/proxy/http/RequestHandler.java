package com.velbeno.video.proxy.http;

import com.velbeno.video.proxy.source.DataSource;
import com.velbeno.video.proxy.source.HttpDataSource;

/** Opens the upstream resource of one request. */
public class RequestHandler {
    public interface RequestHandlerFactory {
        RequestHandler createHandler(RequestInfo info);
    }

    private final RequestInfo info;

    public RequestHandler(RequestInfo info) {
        this.info = info;
    }

    /** A new, unopened source for the resource. */
    public DataSource newSource() {
        return new HttpDataSource(info.client, info.url, info.host, info.headers, null);
    }
}
