// Stands in for the Kwai media cache SDK's set-up: it records the cache folder and size.
package com.kwai.cache;

import android.content.Context;

public final class AwesomeCacheInitConfig {
  static String cachePath;
  static long cacheSize;

  public static void init(Context context, String path, long size) {
    cachePath = path;
    cacheSize = size;
  }
}
