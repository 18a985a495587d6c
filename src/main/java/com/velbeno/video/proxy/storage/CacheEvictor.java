/*
 * Interface handed a cache file to evict; may throw IOException.
 */
package com.velbeno.video.proxy.storage;

import java.io.File;
import java.io.IOException;

public interface CacheEvictor {
  void evict(File cacheFile) throws IOException;
}
