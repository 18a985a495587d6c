/*
 * Tracks proxy cache downloads and logs when each one starts, completes, fails or is cancelled.
 * startDownload attaches a CacheDownloadListener to the app's ProxyServer for a proxy URL and
 * records it in the downloads map. It skips this when that URL is already tracked or the cache key
 * is already cached. Each of the listener's ending callbacks calls finishDownload, which detaches
 * the listener and clears the map entry, so a later call for the same URL can start a new
 * download.
 */
package com.velbeno.ringtone.cache

import android.os.Bundle
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.ringtone.Application
import com.velbeno.utility.NetworkUtils
import com.velbeno.video.proxy.ProxyServer
import com.velbeno.video.proxy.ProgressTracker
import com.velbeno.ringtone.proxy.EmptyProxyListener as DownloadListener
import com.velbeno.ringtone.proxy.ProxyServerProvider

object ProxyDownloadManager {

    /**
     * Listener bound to one proxy URL; it reports the original download URL and the elapsed
     * milliseconds with every event it logs.
     */
    class CacheDownloadListener(
        private val proxyServer: ProxyServer,
        private val proxyUrl: String,
        private val downloadUrl: String) :
        DownloadListener() {
        /**
         * Set when startDownload creates the listener, just before it is added to the server; a
         * download ending 1500 ms later logs cost "1500".
         */
        private val startTime = System.currentTimeMillis()

        override fun onComplete(task: ProgressTracker?) {
            // The parent's handling runs before this listener detaches itself and logs.
            super.onComplete(task)
            finishDownload(this, proxyServer, proxyUrl)

            val bundle = Bundle()
            bundle.putString("url", downloadUrl)
            // Cost is the time since this listener (the download) was started.
            bundle.putString("cost", (System.currentTimeMillis() - startTime).toString())
            BizLogProxy.logEventWithParams("PROXY_DOWNLOAD_COMPLETE", bundle)
        }

        override fun onError(e: Throwable?, task: ProgressTracker?) {
            super.onError(e, task)
            finishDownload(this, proxyServer, proxyUrl)
            // Without a network the failure is logged as a plain event with no throwable; with a
            // network it goes through logErrorWithParams, using an UnknownError when e is null.
            if (!NetworkUtils.isNetworkAvailable(Application.getAppContext())) {
                val bundle = Bundle()
                bundle.putString("url", downloadUrl)
                bundle.putString("cost", (System.currentTimeMillis() - startTime).toString())
                BizLogProxy.logEventWithParams("PROXY_DOWNLOAD_ERROR", bundle)
            } else {
                val bundle = Bundle()
                bundle.putString("url", downloadUrl)
                bundle.putString("cost", (System.currentTimeMillis() - startTime).toString())
                BizLogProxy.logErrorWithParams("PROXY_DOWNLOAD_ERROR", bundle,
                    e ?: UnknownError())
            }
        }

        /**
         * Not an override, so it runs only when some caller invokes it directly; it still frees
         * the URL through finishDownload.
         */
        fun onCancel(task: ProgressTracker?) {
            finishDownload(this, proxyServer, proxyUrl)
            val bundle = Bundle()
            bundle.putString("url", downloadUrl)
            bundle.putString("cost", (System.currentTimeMillis() - startTime).toString())
            BizLogProxy.logEventWithParams("PROXY_DOWNLOAD_CANCEL", bundle)
        }
    }

    /**
     * Maps each proxy URL to its active listener, so one URL has at most one listener while a
     * download is running.
     */
    private val downloads = hashMapOf<String, DownloadListener>()

    fun startDownload(proxyUrl: String, downloadUrl: String, cacheKey: String) {
        val proxyServer = ProxyServerProvider.getProxyServer(Application.getAppContext())
        // Both checks must pass: a second call for a URL still downloading does nothing, and so
        // does a call whose cache key the server already holds.
        if (!downloads.containsKey(proxyUrl) && !proxyServer.isCached(cacheKey)) {
            val bundle = Bundle()
            bundle.putString("url", downloadUrl)
            BizLogProxy.logEventWithParams("PROXY_DOWNLOAD_START", bundle)

            val download = CacheDownloadListener(proxyServer, proxyUrl, downloadUrl)
            downloads[proxyUrl] = download
            proxyServer.addListener(download, proxyUrl)
        }
    }

    /**
     * Shared by all three ending paths; removing the map entry lets startDownload accept that
     * proxy URL again.
     */
    private fun finishDownload(download: DownloadListener, proxyServer: ProxyServer, proxyUrl: String) {
        proxyServer.removeListener(download)
        downloads.remove(proxyUrl)
    }

}
