/*
 * Watches proxy downloads of media urls through the shared proxy server and logs their start,
 * completion and failure. A map keyed by proxy url holds at most one listener per url:
 * startDownload skips urls already watched or already cached, and each listener's completion or
 * error callback removes its own entry.
 */
package com.velbeno.ringtone.proxy

import android.os.Bundle
import com.kwai.bizlog.BizLog
import com.velbeno.ringtone.Application
import com.velbeno.utility.utils.NetworkUtils
import com.velbeno.video.proxy.ProgressTracker
import com.velbeno.video.proxy.ProxyServer

object ProxyDownloader {

    /**
     * Proxy url to its attached listener; an entry lasts from registration until that listener
     * completes or fails.
     */
    private val listeners = HashMap<String, EmptyProxyListener>()
    @JvmStatic
    private fun removeListener(listener: EmptyProxyListener, proxyServer: ProxyServer, proxyUrl: String) {
        proxyServer.removeListener(listener)
        listeners.remove(proxyUrl)
    }

    @JvmStatic
    fun startDownload(proxyUrl: String, downloadUrl: String, cacheKey: String) {
        val proxyServer = ProxyServerProvider.getProxyServer(Application.getAppContext())
        // An existing entry means a listener is already attached, and a cached key means nothing
        // needs fetching; either case returns with no log and no listener.
        if (!listeners.containsKey(proxyUrl) && !proxyServer.isCached(cacheKey)) {
            BizLog.logEventWithParams("PROXY_DOWNLOAD_START", Bundle().apply {
                putString("url", downloadUrl)
            })
            val listener = object : EmptyProxyListener() {
                override fun onStart(tracker: ProgressTracker?) {
                    super.onStart(tracker)
                }

                override fun onComplete(tracker: ProgressTracker?) {
                    super.onComplete(tracker)
                    // Completion and error unregister this listener first, so a later startDownload
                    // for the same proxyUrl can attach a new one.
                    removeListener(this, proxyServer, proxyUrl)
                    BizLog.logEventWithParams("PROXY_DOWNLOAD_COMPLETE", Bundle().apply {
                        putString("url", downloadUrl)
                        putString("cost", tracker?.cost?.toString())
                    })
                }

                override fun onError(error: Throwable?, tracker: ProgressTracker?) {
                    super.onError(error, tracker)
                    removeListener(this, proxyServer, proxyUrl)
                    // With no network the failure is logged as a plain event; with a network the
                    // throwable, or an UnknownError when it is null, is attached to an error log.
                    if (!NetworkUtils.isNetworkAvailable(Application.getAppContext())) {
                        BizLog.logEventWithParams("PROXY_DOWNLOAD_ERROR", Bundle().apply {
                            putString("url", downloadUrl)
                            putString("cost", tracker?.cost?.toString())
                        })
                    } else {
                        //非网络原因的下载出错需要打印详细日志
                        BizLog.logErrorWithParams("PROXY_DOWNLOAD_ERROR", Bundle().apply {
                            putString("url", downloadUrl)
                            putString("cost", tracker?.cost?.toString())
                        }, error ?: UnknownError())
                    }
                }
            }
            // Writing the entry before addListener means a callback fired during registration
            // still finds the entry to remove.
            listeners[proxyUrl] = listener
            proxyServer.addListener(listener, proxyUrl)

        }
    }

}
