package com.velbeno.video.proxy.cache;

import java.io.File;
import java.util.Arrays;

/**
 * A cache directory kept under a size limit: using a file marks it as recently used, and trimming
 * deletes the least recently used files until the rest fit.
 */
public final class LruCacheDir implements FileCache, DiskCache {
    private final File dir;
    private final long maxBytes;

    public LruCacheDir(File dir, long maxBytes) {
        this.dir = dir;
        this.maxBytes = maxBytes;
    }

    @Override
    public void touch(File file) {
        file.setLastModified(System.currentTimeMillis());
    }

    @Override
    public synchronized void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File f : files) {
            if (total <= maxBytes) {
                break;
            }
            long size = f.length();
            if (f.delete()) {
                total -= size;
            }
        }
    }
}
