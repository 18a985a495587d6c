/*
 * Serves HTTP responses from a ProxyCache while a background thread fills that cache from a
 * DataSource. The socket side (writeResponse, then readFromCache) records how far it has asked to
 * read, starts the reader thread when none is running, and waits on readLock until the requested
 * bytes are cached. The reader (readSourceToCache) appends chunks, wakes waiters, and, when
 * shouldCache is set, pauses once it is more than one buffer past the furthest request. shutdown
 * stops the reader and makes reads of uncached data fail; resume re-enables both, and reader
 * results go to the listener.
 */
package com.velbeno.video.proxy.source;

import android.os.SystemClock;
import android.util.Log;

import com.lsjwzh.utils.io.CloseUtils;
import com.velbeno.utility.NullChecks;
import com.velbeno.video.proxy.HttpRequest;
import com.velbeno.video.proxy.ProxyCacheListener;
import com.velbeno.video.proxy.ProxyStats;
import com.velbeno.video.proxy.storage.ProxyCache;
import com.velbeno.video.proxy.tools.ProxyCancelledException;
import com.velbeno.video.proxy.tools.ProxyHttpUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ProxyCacheTask {
  protected final ProxyStats progress;
  private final ProxyCacheListener listener;
  private final ProxyCache cache;
  private final DataSource source;
  private final boolean shouldCache;
  /**
   * Highest end offset any request has asked for, guarded by offsetLock; the reader paces itself
   * against it.
   */
  private long readableOffset;
  private boolean shutdown;
  /**
   * Set back to true only by resume, so after an error or shutdown, reads of uncached data fail
   * until a resume.
   */
  private boolean available = true;
  /**
   * Counts reader failures, not cancellations.
   */
  private final AtomicInteger errorCount;
  /**
   * Volatile so a reader started or cleared on one thread is seen by the socket threads.
   */
  private volatile Thread readerThread;
  /**
   * Separate monitors: offsetLock guards readableOffset, readLock carries data wakeups, stateLock
   * guards shutdown and appends, availabilityLock guards available.
   */
  private final Object offsetLock;
  private final Object readLock;
  private final Object stateLock;
  private final Object availabilityLock;

  public ProxyCacheTask(DataSource source, ProxyCache cache, boolean shouldCache, ProxyStats progress, ProxyCacheListener listener) {
    this.source = NullChecks.checkNotNull(source);
    this.cache = NullChecks.checkNotNull(cache);
    this.shouldCache = shouldCache;
    this.progress = progress;
    this.listener = listener;
    this.availabilityLock = new byte[0];
    this.stateLock = new byte[0];
    this.readLock = new byte[0];
    this.offsetLock = new byte[0];
    this.errorCount = new AtomicInteger();
  }

  /**
   * Headers go out once, with the first chunk while offset still equals request.offset, using the
   * cache's source info. If the first read returns -1, for example because the task is shut down,
   * only a flush happens and no headers are sent.
   */
  public void writeResponse(HttpRequest request, Socket socket) throws IOException {
    OutputStream out = new BufferedOutputStream(socket.getOutputStream());
    long offset = request.offset;
    byte[] buffer = new byte[65536];

    int readBytes;

    for(; (readBytes = this.readFromCache(buffer, offset, buffer.length)) != -1; offset += (long)readBytes) {
      if (offset == request.offset) {
        SourceInfo sourceInfo = this.cache.getSourceInfo();
        ProxyHttpUtils.writeResponseHeaders(out, request, sourceInfo);
        this.listener.onProgress(this.cache.length(), sourceInfo.length, this.progress);
      }

      out.write(buffer, 0, readBytes);
    }

    out.flush();
  }

  // Blocks until the requested range is in the cache, starting the source reader as needed.
  private int readFromCache(byte[] buffer, long offset, int length) throws IOException {
    if (this.isShutdown()) {
      return -1;
    } else {
      // End of the requested chunk, e.g. offset 65536 with length 65536 gives 131072.
      long readSize = offset + (long)length;
      this.updateReadableOffset(readSize);

      while(true) {
        SourceInfo sourceInfo = this.cache.getSourceInfo();
        // The whole chunk must be cached unless the cache is complete, which allows a short final
        // read. A known positive length is also needed, so a source reporting no length is served
        // only after completion sets the length to the bytes downloaded.
        if (sourceInfo != null && sourceInfo.length > 0L && (this.cache.isCompleted() || this.cache.length() >= offset + (long)length)) {
          return this.cache.read(buffer, offset, length);
        }

        // Availability is checked before a reader is started, so after a failure a request throws
        // instead of starting the download again.
        this.checkAvailable();
        this.startSourceReader();
        // The one-second timeout makes the loop re-check even if a wakeup is missed.
        this.waitForData();
      }
    }
  }

  private void startSourceReader() throws IOException {
    // Only one live reader at a time; a terminated reader is replaced, and the new one continues
    // from the current cache length.
    boolean alive = this.readerThread != null && this.readerThread.getState() != Thread.State.TERMINATED;
    if (!this.isShutdown() && !this.cache.isCompleted() && !alive) {
      this.readerThread = new Thread(new ProxyCacheTask.SourceReader(), "Source reader for " + this.source);
      this.readerThread.start();
    }

  }

  private void waitForData() throws IOException {
    synchronized(this.readLock) {
      try {
        this.readLock.wait(1000L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

    }
  }

  private void checkAvailable() throws IOException {
    if (!this.isAvailable()) {
      throw new IOException("EOF");
    }
  }

  private void updateReadableOffset(long readSize) {
    // Without shouldCache, readableOffset is never raised and awaitBufferSpace returns at once, so
    // the reader never pauses.
    if (this.shouldCache) {
      synchronized(this.offsetLock) {
        // The offset only grows, so the furthest request sets the limit; notifyAll wakes a reader
        // blocked in awaitBufferSpace.
        if (readSize > this.readableOffset) {
          this.readableOffset = readSize;
          this.offsetLock.notifyAll();
        }

      }
    }
  }

  // Keeps the download at most one buffer ahead of what has been requested.
  private void awaitBufferSpace(long readOffset) {
    if (!this.shouldCache) {
      return;
    }

    synchronized(this.offsetLock) {
      // Example: with readableOffset at 131072, the reader waits once downloaded passes 196608.
      while(readOffset > this.readableOffset + 65536L) {
        try {
          this.offsetLock.wait();
        } catch (InterruptedException e) {
          // shutdown interrupts the reader, which ends this wait so the loop reaches its shutdown
          // check.
          return;
        }
      }
    }

  }

  void readSourceToCache() {
    this.progress.source = this.source;
    if (this.progress.startTime <= 0L) {
      this.progress.startTime = SystemClock.elapsedRealtime();
    }

    try {
      // Starting at the cache length lets a restarted reader fetch only what is missing,
      // open-ended to the end of the resource.
      long startOffset = this.cache.length();
      this.progress.startOffset = startOffset;
      SourceInfo sourceInfo = this.source.open(startOffset, -1L);
      // The source info is stored before any data, because readFromCache serves nothing while it
      // is null or its length is not positive.
      this.cache.setSourceInfo(sourceInfo);
      long length = sourceInfo.length;
      this.progress.length = length;
      this.progress.offset = sourceInfo.offset;
      byte[] buffer = new byte[65536];
      long downloaded = startOffset;

      int readBytes;
      while((readBytes = this.source.read(buffer)) != -1) {
        this.progress.bytesRead += (long)readBytes;
        // The shutdown check and the append share stateLock with shutdown, so once shutdown
        // returns no further bytes are appended.
        synchronized(this.stateLock) {
          if (this.isShutdown()) {
            throw new ProxyCancelledException("User Cancelled.");
          }

          this.cache.append(buffer, readBytes);
        }

        downloaded += (long)readBytes;
        // Progress is reported only when the source gave a positive length.
        if (length > 0L) {
          this.listener.onProgress(downloaded, length, this.progress);
        }

        this.notifyReaders();
        // Readers are woken before the reader may block, so waiting requests can use the new
        // bytes.
        this.awaitBufferSpace(downloaded);
      }

      this.cache.complete();
      long readLength = downloaded - startOffset;
      // The final length becomes the total bytes now cached and the offset the bytes fetched in
      // this run, e.g. starting at 1000 and reading 5000 gives length 6000 and offset 5000.
      sourceInfo = new SourceInfo(downloaded, readLength, sourceInfo.mime);
      this.cache.setSourceInfo(sourceInfo);
      length = sourceInfo.length;
      this.progress.length = length;
      this.progress.offset = readLength;
      this.progress.endTime = SystemClock.elapsedRealtime();
      this.progress.elapsed = this.progress.endTime - this.progress.startTime;
      if (length > 0L) {
        this.listener.onComplete(this.progress);
      }
    } catch (Throwable e) {
      this.progress.endTime = SystemClock.elapsedRealtime();
      this.progress.elapsed = this.progress.endTime - this.progress.startTime;
      // A shutdown or ProxyCancelledException counts as a cancellation; any other throwable marks
      // the task unavailable and is reported through onError.
      if (!this.isShutdown() && !(e instanceof ProxyCancelledException)) {
        if (this.errorCount.incrementAndGet() >= 1) {
          this.markUnavailable();
        }

        this.listener.onError(e, this.progress);
      } else {
        this.listener.onCancelled(this.progress);
      }
    } finally {
      // On every exit the source is closed and readers are woken, so waiting requests re-check at
      // once and fail through checkAvailable if the task is unavailable.
      CloseUtils.closeQuietly(this.source);
      this.notifyReaders();
    }

  }

  private void notifyReaders() {
    synchronized(this.readLock) {
      this.readLock.notifyAll();
    }
  }

  /**
   * The reader is told to stop before the cache it writes to is closed.
   */
  public void release() {
    this.shutdown();
    CloseUtils.closeQuietly(this.cache);
  }

  /**
   * Holding stateLock means shutdown cannot happen in the middle of an append; the interrupt
   * breaks a reader out of awaitBufferSpace.
   */
  public void shutdown() {
    synchronized(this.stateLock) {
      Log.d("ProxyCache", "Shutdown proxy for " + this.source);
      this.shutdown = true;
      if (this.readerThread != null) {
        this.readerThread.interrupt();
      }

      this.readerThread = null;
    }

    // Shutdown also marks the task unavailable; resume undoes that.
    this.markUnavailable();
  }

  private void markUnavailable() {
    synchronized(this.availabilityLock) {
      this.available = false;
    }
  }

  public boolean isAvailable() {
    synchronized(this.availabilityLock) {
      return this.available;
    }
  }

  /**
   * Starts no reader itself; the next readFromCache that finds data missing does that.
   */
  public void resume() {
    synchronized(this.stateLock) {
      this.shutdown = false;
    }

    synchronized(this.availabilityLock) {
      this.available = true;
    }
  }

  public boolean isShutdown() {
    synchronized(this.stateLock) {
      return this.shutdown;
    }
  }

  /**
   * Runs readSourceToCache on the reader thread.
   */
  class SourceReader implements Runnable {
    SourceReader() {
    }

    @Override
    public void run() {
      ProxyCacheTask.this.readSourceToCache();
    }
  }
}
