/*
 * Holds the dependencies the proxy shares: an HTTP client, a cache directory and stores, handler
 * and source factories, a header provider, two executors and two suppliers. Every field is final
 * and set once by the constructor, so a built config can be read from many threads. Builder only
 * gathers the same values in public mutable fields alongside a Context; its constructor is
 * private, and no code here turns it into a ProxyConfig. Two small defaults are nested here: a
 * factory that wraps request info in a plain RequestHandler, and a header provider that returns a
 * new empty map.
 */
package com.velbeno.video.proxy;

import android.content.Context;
import android.support.annotation.NonNull;

import com.velbeno.utility.Supplier;
import com.velbeno.video.proxy.cache.DiskCache;
import com.velbeno.video.proxy.cache.FileCache;
import com.velbeno.video.proxy.cache.SourceFactory;
import com.velbeno.video.proxy.http.HeadersProvider;
import com.velbeno.video.proxy.http.RequestHandler;
import com.velbeno.video.proxy.http.RequestInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;

public final class ProxyConfig {

    @NonNull
    public final OkHttpClient httpClient;
    @NonNull
    public final File cacheDir;
    /**
     * Touched by getPlaybackUrl when a cached file is served, and passed to each CacheSource.
     */
    @NonNull
    public final FileCache storage;
    /**
     * Passed to each CacheSource and trimmed by LocalProxyServer during shutdown.
     */
    @NonNull
    public final DiskCache diskCache;
    @NonNull
    public final RequestHandler.RequestHandlerFactory handlerFactory;
    @NonNull
    public final SourceFactory sourceFactory;
    @NonNull
    public final HeadersProvider headersProvider;
    /**
     * Runs a SocketRequestHandler for each connection accepted by LocalProxyServer.
     */
    @NonNull
    public final ExecutorService executor;
    @NonNull
    public final ExecutorService downloadExecutor;

    /**
     * DefaultCacheSizeSupplier.INSTANCE is one supplier that gives a fixed value.
     */
    @NonNull
    public final Supplier<Long> cacheSizeSupplier;
    /**
     * Read by ResourceProxy.prepare only when it creates a new task, so a change affects the next
     * task rather than a running one.
     */
    @NonNull
    public final Supplier<Boolean> keepCacheSupplier;

    public ProxyConfig(@NonNull OkHttpClient httpClient,
                       @NonNull File cacheDir,
                       @NonNull FileCache storage,
                       @NonNull DiskCache cache,
                       @NonNull RequestHandler.RequestHandlerFactory handlerFactory,
                       @NonNull SourceFactory sourceFactory,
                       @NonNull HeadersProvider headersProvider,
                       @NonNull ExecutorService executor,
                       @NonNull ExecutorService downloadExecutor,
                       @NonNull Supplier<Long> cacheSizeSupplier,
                       @NonNull Supplier<Boolean> keepCacheSupplier) {
        this.httpClient = httpClient;
        this.cacheDir = cacheDir;
        this.storage = storage;
        this.diskCache = cache;
        this.handlerFactory = handlerFactory;
        this.sourceFactory = sourceFactory;
        this.headersProvider = headersProvider;
        this.executor = executor;
        this.downloadExecutor = downloadExecutor;
        this.cacheSizeSupplier = cacheSizeSupplier;
        this.keepCacheSupplier = keepCacheSupplier;
    }

    public static final class Builder {
        public final Context context;
        public OkHttpClient httpClient;
        public File cacheDir;
        public DiskCache diskCache;
        public FileCache storage;
        public RequestHandler.RequestHandlerFactory handlerFactory;
        public SourceFactory sourceFactory;
        public HeadersProvider headersProvider;
        public ExecutorService executor;
        public ExecutorService downloadExecutor;
        public Supplier<Long> cacheSizeSupplier;
        public Supplier<Boolean> keepCacheSupplier;

        private Builder(Context context) {
            this.context = context;
        }
    }

    public static final class DefaultRequestHandlerFactory implements RequestHandler.RequestHandlerFactory {

        @Override
        public RequestHandler createHandler(RequestInfo info) {
            // Creates a new handler for every call, so no handler state is shared between
            // requests.
            return new RequestHandler(info);
        }
    }

    public static final class EmptyHeadersProvider implements HeadersProvider {
        @Override
        public Map<String, String> createHeaders() {
            // Returns a new map on each call, so a caller can add entries without affecting other
            // requests.
            return new HashMap<String, String>();
        }
    }

}
