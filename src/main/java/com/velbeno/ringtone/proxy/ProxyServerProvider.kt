package com.velbeno.ringtone.proxy

import android.content.Context
import com.velbeno.ringtone.storage.CacheDirHelper
import com.velbeno.video.proxy.LocalProxyServer
import com.velbeno.video.proxy.ProxyConfig
import com.velbeno.video.proxy.ProxyServer
import com.velbeno.video.proxy.cache.LruCacheDir
import com.velbeno.video.proxy.source.HttpDataSource
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.Executors

/**
 * The one local caching proxy of the app's audio: made on first use over the "proxy" folder of the
 * storage root (kept under 500 MB), started while the home screen runs.
 */
object ProxyServerProvider {
    private var server: ProxyServer? = null

    @JvmStatic
    @Synchronized
    fun getProxyServer(context: Context?): ProxyServer {
        return server ?: run {
            val dir = File(CacheDirHelper.rootDir, "proxy").apply { mkdirs() }
            val cache = LruCacheDir(dir, 500L * 1024 * 1024)
            val client = OkHttpClient()
            LocalProxyServer(ProxyConfig(client, dir, cache, cache, ProxyConfig.DefaultRequestHandlerFactory(),
                    { info -> HttpDataSource(info.client, info.url, info.host, info.headers, null) },
                    ProxyConfig.EmptyHeadersProvider(), Executors.newCachedThreadPool(), Executors.newFixedThreadPool(2),
                    { 500L * 1024 * 1024 }, { false })).also { server = it }
        }
    }

    @JvmStatic
    fun isStarted(context: Context?): Boolean = getProxyServer(context).isRunning

    @JvmStatic
    fun start(context: Context?) = getProxyServer(context).start()

    @JvmStatic
    fun stop(context: Context?) = getProxyServer(context).shutdown()
}
