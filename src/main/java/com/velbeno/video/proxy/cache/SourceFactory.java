package com.velbeno.video.proxy.cache;

import com.velbeno.video.proxy.http.RequestInfo;
import com.velbeno.video.proxy.source.DataSource;

/** Makes the upstream source of a request. */
public interface SourceFactory {
    DataSource createSource(RequestInfo info);
}
