/*
 * Interface for a byte store filled by appending data in order and read back from a given offset.
 * It also holds the source's info and a completed flag, and is closed when done.
 */
package com.velbeno.video.proxy.storage;

import com.velbeno.video.proxy.source.SourceInfo;

import java.io.Closeable;
import java.io.IOException;

public interface ProxyCache extends Closeable {
  int read(byte[] buffer, long offset, int length) throws IOException;

  long length() throws IOException;

  void setSourceInfo(SourceInfo sourceInfo) throws IOException;

  void append(byte[] data, int length) throws IOException;

  void complete() throws IOException;

  boolean isCompleted() throws IOException;

  SourceInfo getSourceInfo() throws IOException;
}
