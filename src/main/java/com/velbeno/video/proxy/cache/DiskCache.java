package com.velbeno.video.proxy.cache;

/** Keeps the cache directory within its size limit. */
public interface DiskCache {
    void trim();
}
