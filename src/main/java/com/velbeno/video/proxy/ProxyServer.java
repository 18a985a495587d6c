/*
 * Contract for the local proxy: lifecycle control, playback URL mapping, cache lookups by key, and
 * per-resource progress listeners.
 */
package com.velbeno.video.proxy;

import java.io.File;

public interface ProxyServer {
    void addListener(ProxyListener listener, String url);

    String getPlaybackUrl(String url, String cacheKey);

    void removeListener(ProxyListener listener);

    void start();

    void shutdown();

    boolean isRunning();

    boolean isCached(String cacheKey);

    File getCacheFile(String cacheKey);

}
