@file:JvmName("PlayUriResolver")

package com.velbeno.meida.util

import android.support.annotation.WorkerThread
import com.kwai.app.component.music.adapter.getCacheKey
import com.lorrenia.commonmodel.model.Music
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.atlas.RingtoneCache
import com.velbeno.ringtone.cache.ProxyDownloadManager
import com.velbeno.ringtone.cache.ProxyServerFactory

/**
 * Blocks on the cache lookup, so it must not run on the main thread.
 */
@WorkerThread
fun resolvePlayPath(music: Music): String? {

    //local music
    if (!music.localPath.isNullOrEmpty()) return music.localPath

    val proxyServer = ProxyServerFactory.getProxyServer(Application.getAppContext())
    val ringtoneCache = RingtoneCache.getInstance()
    val keyCache = music.getCacheKey()

    // Without a cache key the result is null.
    return keyCache?.let { key ->

        ringtoneCache.isCachedAsync(key, music.url).blockingFirst()
            .let {
                if (it) {
                    ringtoneCache.getCacheFile(key, music.url).absolutePath
                } else {
                    // Not cached yet: stream through the proxy url while the same file downloads
                    // into the cache.
                    proxyServer.getProxyUrl(music.url, key)
                        .also {
                            ProxyDownloadManager.startDownload(it, music.url, key)
                        }
                }
            }
    }
}


/**
 * Id used for logging: the local id for local music, the online id otherwise.
 */
fun getLogId(music: Music): Long? =
        if (music.isLocal) music.localId else music.onlineId
