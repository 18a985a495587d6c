package com.velbeno.video.proxy.cache;

import java.io.File;

/** Records that a cached file was used, so it is kept longest. */
public interface FileCache {
    void touch(File file);
}
