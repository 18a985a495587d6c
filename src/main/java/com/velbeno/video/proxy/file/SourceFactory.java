package com.velbeno.video.proxy.file;

/** Names the cache file of a proxied URL: the URL with a file extension a player recognises. */
public interface SourceFactory {
    String appendExtension(String url);
}
