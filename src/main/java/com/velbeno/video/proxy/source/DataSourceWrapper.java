/*
 * Forwards every DataSource call unchanged to the wrapped upstream, as a base for wrappers that
 * change only some calls; the nested Factory wraps a given upstream.
 */
package com.velbeno.video.proxy.source;

import java.io.IOException;

public class DataSourceWrapper implements DataSource {
  public final DataSource upstream;

  public DataSourceWrapper(DataSource upstream) {
    this.upstream = upstream;
  }

  @Override
  public SourceInfo open(long offset, long rangeEnd) throws IOException {
    return this.upstream.open(offset, rangeEnd);
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    return this.upstream.read(buffer);
  }

  @Override
  public void close() throws IOException {
    this.upstream.close();
  }

  @Override
  public DataSource copy() {
    // Wraps a copy of upstream rather than upstream itself, and always returns a plain
    // DataSourceWrapper, so a subclass's own behavior is not carried into the copy.
    return new DataSourceWrapper(this.upstream.copy());
  }

  public interface Factory {
    DataSourceWrapper wrap(DataSource upstream);
  }
}
