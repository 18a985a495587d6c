/*
 * Interface storing SourceInfo records by string key, released when done.
 */
package com.velbeno.video.proxy.storage;

import com.velbeno.video.proxy.source.SourceInfo;

public interface SourceInfoStorage {
  SourceInfo get(String url);

  void put(String url, SourceInfo sourceInfo);

  void release();
}
