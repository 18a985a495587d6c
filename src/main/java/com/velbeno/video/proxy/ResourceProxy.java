/*
 * Holds the per-cache-key state that LocalProxyServer shares across every connection for one
 * resource: the current ProxyTask, an optional ProxyStream, the listeners and a count of active
 * handlers. prepare builds a ProxyTaskRunner only when no task is running, so concurrent requests
 * reuse one task. release drops one handler's claim and stops the task when none remain. Both
 * methods are synchronized on this object.
 */
package com.velbeno.video.proxy;

import com.velbeno.utility.Preconditions;
import com.velbeno.video.proxy.cache.CacheSource;
import com.velbeno.video.proxy.http.ProxyStream;
import com.velbeno.video.proxy.http.ProxyTask;
import com.velbeno.video.proxy.http.ProxyTaskRunner;
import com.velbeno.video.proxy.http.RequestHandler;
import com.velbeno.video.proxy.http.RequestParams;
import com.velbeno.video.proxy.tools.CacheFiles;
import com.velbeno.video.proxy.tools.ListenerBroadcaster;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ResourceProxy {
    private final ProxyConfig config;
    volatile ProxyTask task;
    volatile ProxyStream stream;
    /**
     * Copy-on-write, so the broadcaster can iterate the list while LocalProxyServer adds or
     * removes listeners on other threads.
     */
    final List<ProxyListener> listeners;
    final AtomicInteger refCount;
    private final ProxyListener broadcaster;
    private final ProgressTracker progress;

    public ResourceProxy(String cacheKey, ProxyConfig config) {
        Preconditions.checkNotNull(cacheKey);
        this.config = Preconditions.checkNotNull(config);
        this.listeners = new CopyOnWriteArrayList();
        // The broadcaster wraps the live list, so listeners added later still receive events.
        this.broadcaster = new ListenerBroadcaster(this.listeners);
        // One tracker per resource, handed to every task that prepare creates.
        this.progress = new ProgressTracker();
        this.refCount = new AtomicInteger(0);
    }

    synchronized void prepare(HttpRequest request) throws IOException {
        if (this.task == null || !this.task.isRunning()) {
            // Built from whichever request arrives while no task runs; later requests reuse that
            // task even if their URL or headers differ.
            RequestParams params = new RequestParams(this.config.httpClient, request.url, request.host, request.headers, this.config.headersProvider);
            RequestHandler handler = this.config.handlerFactory.createHandler(params);

            File cacheFile = CacheFiles.getCacheFile(this.config, request.cacheKey);
            CacheSource source = new CacheSource(request.cacheKey, cacheFile, this.config.storage, this.config.diskCache);

            this.task = new ProxyTaskRunner(handler, source, this.config.keepCacheSupplier.get(), this.progress, this.broadcaster);
        }
    }

    synchronized void release() {
        if (this.task != null) {
            int remaining;
            // With two handlers, the first release takes the count from 2 to 1 and keeps the task,
            // and the second takes it from 1 to 0 and stops it.
            if ((remaining = this.refCount.decrementAndGet()) <= 0) {
                this.task.stop();
                this.task = null;
            }
        }
    }

}
