package com.velbeno.ringtone.proxy

import android.content.Context
import com.velbeno.utility.Supplier
import com.velbeno.video.proxy.DefaultCacheSizeSupplier
import com.velbeno.video.proxy.LocalProxyServer
import com.velbeno.video.proxy.ProxyConfig
import com.velbeno.video.proxy.ProxyServer
import com.velbeno.video.proxy.cache.LruCacheDir
import com.velbeno.video.proxy.cache.SourceFactory
import com.velbeno.video.proxy.source.HttpDataSource
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.Executors

/** The app's one local caching proxy (a [LocalProxyServer] over the cache dir), made on first use. */
object ProxyServerProvider {
    private var server: ProxyServer? = null

    @JvmStatic
    @Synchronized
    fun getProxyServer(context: Context): ProxyServer =
            server ?: LocalProxyServer(createConfig(context.applicationContext)).also { server = it }

    @JvmStatic
    fun isStarted(context: Context): Boolean = getProxyServer(context).isRunning

    @JvmStatic
    fun start(context: Context) = getProxyServer(context).start()

    @JvmStatic
    fun stop(context: Context) = getProxyServer(context).shutdown()

    @Suppress("UNCHECKED_CAST")
    private fun createConfig(context: Context): ProxyConfig {
        val dir = File(context.cacheDir, "proxy").apply { mkdirs() }
        val lru = LruCacheDir(dir, 80L * 1024 * 1024)
        val pool = Executors.newCachedThreadPool()
        return ProxyConfig(OkHttpClient(), dir, lru, lru, ProxyConfig.DefaultRequestHandlerFactory(),
                SourceFactory { HttpDataSource(it.client, it.url, it.host, it.headers, null) },
                ProxyConfig.EmptyHeadersProvider(), pool, pool,
                DefaultCacheSizeSupplier.INSTANCE as Supplier<Long>, Supplier { true })
    }
}
