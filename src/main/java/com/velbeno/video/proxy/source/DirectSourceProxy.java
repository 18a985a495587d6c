/*
 * Serves each request either through the caching task or by streaming straight from a fresh copy
 * of the source. A request far ahead of the cached data shuts the task down, which stops its
 * background reader, and is answered directly without writing to the cache. Any other request
 * resumes a shut-down task first and then reads through the cache.
 */
package com.velbeno.video.proxy.source;

import com.velbeno.video.proxy.HttpRequest;
import com.velbeno.video.proxy.ProxyCacheListener;
import com.velbeno.video.proxy.ProxyStats;
import com.velbeno.video.proxy.storage.ProxyCache;
import com.velbeno.video.proxy.tools.ProxyHttpUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class DirectSourceProxy extends ProxyCacheTask {
  private final DataSource source;
  private final ProxyCache cache;

  public DirectSourceProxy(DataSource source, ProxyCache cache, boolean shouldCache, ProxyStats progress, ProxyCacheListener listener) {
    super(source, cache, shouldCache, progress, listener);
    this.source = source;
    this.cache = cache;
  }

  @Override
  public void writeResponse(HttpRequest request, Socket socket) throws IOException {
    // Partial requests starting 2 MB or more past the cached data bypass the cache.
    boolean cacheAvailable = this.cache.isCompleted() || !request.partial || request.offset < this.cache.length() + 2097152L;
    if (cacheAvailable) {
      if (this.isShutdown()) {
        this.resume();
      }

      super.writeResponse(request, socket);
    } else {
      if (!this.isShutdown()) {
        this.shutdown();
      }

      this.writeDirect(request, socket);
    }

  }

  private void writeDirect(HttpRequest request, Socket socket) throws IOException {
    OutputStream out = new BufferedOutputStream(socket.getOutputStream());
    long offset = request.offset;
    // A copy gives the direct stream its own connection, apart from the source the caching task
    // reads from.
    DataSource source = this.source.copy();

    try {
      // A rangeEnd of -1 asks for everything from offset to the end of the resource.
      SourceInfo sourceInfo = source.open(offset, -1L);
      ProxyHttpUtils.writeResponseHeaders(out, request, sourceInfo);
      byte[] buffer = new byte[65536];

      int readBytes;
      while((readBytes = source.read(buffer)) != -1) {
        out.write(buffer, 0, readBytes);
      }

      out.flush();
    } finally {
      source.close();
    }

  }
}
