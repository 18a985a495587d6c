/*
 * Chooses where a track plays from. A set local path comes first. Next is a cached file, if the
 * cache holds the url under the track's cache key. Otherwise it uses a proxy playback url and
 * starts a background download for that key. The cache check blocks, so this belongs on a worker
 * thread.
 */
@file:JvmName("PlayUriResolver")

package com.velbeno.meida.util

import android.support.annotation.WorkerThread
import com.kwai.app.component.music.adapter.cacheKey
import com.lorrenia.commonmodel.model.Music
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.atlas.RingtoneCache
import com.velbeno.ringtone.cache.ProxyDownloadManager
import com.velbeno.ringtone.proxy.ProxyServerProvider

@WorkerThread
fun resolvePlayPath(music: Music): String? {

    //local music
    if (!music.localPath.isNullOrEmpty()) return music.localPath

    val proxyServer = ProxyServerProvider.getProxyServer(Application.getAppContext())
    val ringtoneCache = RingtoneCache.instance
    val keyCache = music.cacheKey()

    // A track without a cache key yields null, and MusicPlayer.play then reports that as an error.
    return keyCache?.let { key ->

        ringtoneCache.isCachedAsync(key, music.url.orEmpty()).blockingFirst()
            .let {
                if (it) {
                    ringtoneCache.getCacheFile(key, music.url.orEmpty()).absolutePath
                } else {
                    // The download starts for the same key the proxy url was built with.
                    proxyServer.getPlaybackUrl(music.url, key)
                        .also {
                            ProxyDownloadManager.startDownload(it, music.url.orEmpty(), key)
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
