/*
 * In the main process, a background task set up through Async configures the media cache and the
 * Ijk player. In every process, PlayerControllerImp is set as MusicListPlayer's player.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.lifecycle.InitModule
import com.kwai.async.Async
import com.kwai.cache.AwesomeCache
import com.kwai.cache.AwesomeCacheInitConfig
import com.velbeno.meida.PlayerControllerImp
import com.velbeno.ringtone.storage.KwaiDir
import com.velbeno.utility.utils.DeviceUtils
import tv.danmaku.ijk.media.player.IjkMediaPlayerInitConfig

class CacheInitModule : InitModule() {

    companion object{
        /**
         * Equals 128 MiB, that is 1024 * 1024 * 128 = 134,217,728 bytes; the final Long factor
         * makes the result a Long.
         */
        val cacheSize = 1024 * 1024 * 128L //128M
    }

    override fun onCreate(app: Application) {
        if (DeviceUtils.isMainProcess(app)) {
            Async.execute(Runnable {
                val domainCachePath = KwaiDir.getCacheDir().absolutePath
                AwesomeCacheInitConfig.init(app.applicationContext, domainCachePath, cacheSize)
                // The cache is configured first and then switched off globally, so caching stays
                // disabled after this call.
                AwesomeCache.globalEnableCache(false)

                IjkMediaPlayerInitConfig.init(app)
            })
        }

        // This is outside the main-process check, so it runs in every process.
        MusicListPlayer.setPlayer(PlayerControllerImp)
    }
}
