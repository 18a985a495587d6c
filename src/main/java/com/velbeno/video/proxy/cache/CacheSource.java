package com.velbeno.video.proxy.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The cached bytes of one resource: a ".part" file that grows from the start while the resource
 * is fetched, renamed to the cache file once it is whole.
 */
public final class CacheSource {
    public final String key;
    private final File file;
    private final File partFile;
    private final FileCache storage;
    private final DiskCache diskCache;
    private FileOutputStream out;

    public CacheSource(String key, File file, FileCache storage, DiskCache diskCache) {
        this.key = key;
        this.file = file;
        this.partFile = new File(file.getPath() + ".part");
        this.storage = storage;
        this.diskCache = diskCache;
    }

    public File getFile() {
        return file;
    }

    public synchronized boolean isComplete() {
        return file.exists();
    }

    /** How many bytes from the start are cached so far. */
    public synchronized long cachedLength() {
        return isComplete() ? file.length() : partFile.length();
    }

    public synchronized void append(byte[] data, int length) throws IOException {
        if (out == null) {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(partFile, true);
        }
        out.write(data, 0, length);
    }

    /** The resource is whole: the part file becomes the cache file and the cache is trimmed. */
    public synchronized void complete() throws IOException {
        closeQuietly();
        if (!partFile.renameTo(file)) {
            throw new IOException("Cannot finish cache file " + file);
        }
        storage.touch(file);
        diskCache.trim();
    }

    public synchronized void closeQuietly() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // nothing more to write
            }
            out = null;
        }
    }
}
