package com.velbeno.utility.cache;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * A size-bounded file cache: each entry is the file "key.0" in the directory. Opening it removes the
 * least recently modified entries until the total fits maxSize.
 */
public final class LruDiskCache {
  private static final Pattern KEY = Pattern.compile("[a-z0-9_-]{1,120}");

  public final File directory;
  private final long maxSize;
  private boolean closed;

  /** The files of one entry. */
  public static final class Value {
    public final File[] files;

    Value(File[] files) {
      this.files = files;
    }
  }

  private LruDiskCache(File directory, long maxSize) {
    this.directory = directory;
    this.maxSize = maxSize;
  }

  public static boolean isValidKey(String key) {
    return key != null && KEY.matcher(key).matches();
  }

  public static LruDiskCache open(File directory, long maxSize) throws IOException {
    if (!directory.isDirectory() && !directory.mkdirs()) {
      throw new IOException("cannot create " + directory);
    }
    LruDiskCache cache = new LruDiskCache(directory, maxSize);
    cache.trimToSize();
    return cache;
  }

  private File entryFile(String key) {
    return new File(directory, key + ".0");
  }

  public synchronized Value get(String key) {
    if (closed || !isValidKey(key)) {
      return null;
    }
    File f = entryFile(key);
    if (!f.isFile()) {
      return null;
    }
    f.setLastModified(System.currentTimeMillis());
    return new Value(new File[] {f});
  }

  public synchronized boolean remove(String key) {
    File f = entryFile(key);
    return f.isFile() && f.delete();
  }

  /** Bytes held by the entries. */
  public synchronized long size() {
    long total = 0;
    File[] files = directory.listFiles();
    if (files != null) {
      for (File f : files) {
        if (f.isFile()) {
          total += f.length();
        }
      }
    }
    return total;
  }

  public synchronized void flush() {
    trimToSize();
  }

  public synchronized boolean isClosed() {
    return closed;
  }

  /** Closes the cache; with trim true the size bound is applied one last time. */
  public synchronized void close(boolean trim) {
    if (trim && !closed) {
      trimToSize();
    }
    closed = true;
  }

  private void trimToSize() {
    File[] files = directory.listFiles();
    if (files == null) {
      return;
    }
    Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
    long total = size();
    for (File f : files) {
      if (total <= maxSize) {
        break;
      }
      if (f.isFile()) {
        long len = f.length();
        if (f.delete()) {
          total -= len;
        }
      }
    }
  }
}
