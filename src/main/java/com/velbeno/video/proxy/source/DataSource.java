/*
 * Interface for a byte source that is opened over a range, read in chunks, closed and copied.
 */
package com.velbeno.video.proxy.source;

import java.io.Closeable;
import java.io.IOException;

public interface DataSource extends Closeable {
  SourceInfo open(long offset, long rangeEnd) throws IOException;

  int read(byte[] buffer) throws IOException;

  @Override
  void close() throws IOException;

  DataSource copy();
}
