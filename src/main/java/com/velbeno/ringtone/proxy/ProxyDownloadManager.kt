/*
 * Starts background preloads on the video proxy server and logs each start and outcome as a
 * business event. proxyTasks maps every proxy URL to its running listener, so the same URL is
 * never preloaded twice at once. Every terminal callback (complete, error or cancel) calls
 * onTaskFinished. That method detaches the listener and frees the URL for a later request.
 */
package com.velbeno.ringtone.proxy

import android.os.Bundle
import com.kwai.log.biz.bizlog.BizLogDelegate
import com.velbeno.ringtone.Application
import com.velbeno.utility.utils.NetworkUtils
import com.velbeno.video.proxy.PreloadTask
import com.velbeno.video.proxy.ProxyServer

object ProxyDownloadManager {

    /**
     * Holds one entry per in-flight preload, keyed by proxy URL. An entry is added just before
     * preload starts and removed when the task ends.
     */
    private val proxyTasks = HashMap<String, ProxyDownloadListener>()

    @JvmStatic
    fun startProxyDownload(proxyUrl: String, downloadUrl: String, cacheKey: String) {
        val proxyServer = ProxyServerProvider.getProxyServer(Application.getAppContext())
        // Returns early when this URL is already preloading or the cache key is already cached, so
        // no start event is logged in either case.
        if (proxyTasks.containsKey(proxyUrl) || proxyServer.isCached(cacheKey)) {
            return
        }
        BizLogDelegate.logEvent("PROXY_DOWNLOAD_START", Bundle().apply {
            putString("url", downloadUrl)
        })
        val proxyDownloadListener = object : ProxyDownloadListener() {

            override fun onComplete(preloadTask: PreloadTask?) {
                super.onComplete(preloadTask)
                onTaskFinished(this, proxyServer, proxyUrl)
                BizLogDelegate.logEvent("PROXY_DOWNLOAD_COMPLETE", Bundle().apply {
                    putString("url", downloadUrl)
                    putString("cost", preloadTask?.cost?.toString())
                })
            }

            override fun onError(error: Throwable?, preloadTask: PreloadTask?) {
                super.onError(error, preloadTask)
                onTaskFinished(this, proxyServer, proxyUrl)
                // When the device is offline the error is logged as a plain event without the
                // throwable. Otherwise it is logged with the error, and UnknownError stands in
                // when none was passed.
                if (!NetworkUtils.isNetworkConnected(Application.getAppContext())) {
                    BizLogDelegate.logEvent("PROXY_DOWNLOAD_ERROR", Bundle().apply {
                        putString("url", downloadUrl)
                        putString("cost", preloadTask?.cost?.toString())
                    })
                } else {
                    BizLogDelegate.logEventWithError("PROXY_DOWNLOAD_ERROR", Bundle().apply {
                        putString("url", downloadUrl)
                        putString("cost", preloadTask?.cost?.toString())
                    }, error ?: UnknownError())
                }
            }

            override fun onCancel(preloadTask: PreloadTask?) {
                super.onCancel(preloadTask)
                onTaskFinished(this, proxyServer, proxyUrl)
                BizLogDelegate.logEvent("PROXY_DOWNLOAD_CANCEL", Bundle().apply {
                    putString("url", downloadUrl)
                    putString("cost", preloadTask?.cost?.toString())
                })
            }
        }
        // The listener is registered before preload, so a callback that fires during preload still
        // finds the entry to remove.
        proxyTasks[proxyUrl] = proxyDownloadListener
        proxyServer.preload(proxyDownloadListener, proxyUrl)
    }

    private fun onTaskFinished(preloadListener: ProxyDownloadListener, proxyServer: ProxyServer, proxyUrl: String) {
        // Detaching the listener stops further callbacks to it. Removing the URL lets
        // startProxyDownload run again for it.
        proxyServer.removeListener(preloadListener)
        proxyTasks.remove(proxyUrl)
    }
}
