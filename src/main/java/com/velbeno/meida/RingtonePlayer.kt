/*
 * Plays a Music entry through the ijk-based player after resolving its URL on an IO thread.
 * Groupless entries use their tag as the URL. Others use the cached file when one exists, or else
 * a recorded proxy URL that caches while it streams. The URL is opened on the main thread.
 * releasePlayer cancels any pending resolution and the seek timer. start re-resolves when the
 * state is -1. A seek pins the reported position to its target until a timer clears it after the
 * seek completes.
 */
package com.velbeno.meida

import android.content.Context
import android.net.Uri
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.lorrenia.commonmodel.model.Music
import com.lorrenia.commonmodel.model.Music_Table
import com.lorrenia.commonmodel.utils.querySingleOrNull
import com.velbeno.player.IjkVideoPlayer
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.cache.RingtoneCache
import com.velbeno.ringtone.entity.IllegalCharPattern
import com.velbeno.ringtone.proxy.ProxyCacheRecorder
import com.velbeno.ringtone.proxy.ProxyHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * 铃声 MediaPlayer实现，支持自动缓存
 *
 **/

class RingtonePlayer(appContext: Context) : IjkVideoPlayer(appContext) {

    /**
     * Kept so that start can resolve the entry again. It is cleared only by releasePlayer(true).
     */
    private var currentMusic: Music? = null
    private var playDisposable: Disposable? = null
    private var seekDisposable: Disposable? = null

    /**
     * While this is non-null, it replaces the position reported by the underlying player.
     */
    private var seekPosition2: Long? = null

    fun playMusic(music: Music) {
        // The release disposes any earlier resolution. currentMusic is assigned afterwards because
        // the release clears it.
        releasePlayer(true)
        currentMusic = music
        setState(1)

        playDisposable = Observable.create<String> {
            try {
                // 数据库中有记录时优先使用数据库中的记录
                val query = (SQLite.select()
                        from Music::class
                        where Music_Table.id.eq(music.id))
                        .querySingleOrNull() ?: music

                // Groupless entries skip both the cache lookup and the proxy.
                if (query.isGroupless) {
                    it.onNext(query.tag!!)
                } else {
                    val proxy = ProxyHelper.getProxy(Application.getAppContext())
                    val ringtoneCache = RingtoneCache.getInstance()
                    var label = query.label
                    // The label is cut to 50 characters and groupId to its last two digits, so
                    // groupId 12345 gives "45". Illegal characters are then stripped, and the
                    // resulting name keys both the cache check and the proxy.
                    if (label.length > 50) label = label.subSequence(0, 50).toString()
                    var groupId = query.groupId.toString()
                    if (groupId.length > 2) groupId = groupId.subSequence(groupId.length - 2, groupId.length).toString()
                    val rawName = "66铃声_${label}_${groupId}"
                    val fileName = IllegalCharPattern.pattern.matcher(rawName).replaceAll("")

                    var soundUrl: String? = null
                    if (fileName == null) {
                        soundUrl = null
                    } else {
                        // blockingFirst waits for the cache check on this IO thread.
                        val hasDownloaded = ringtoneCache.checkCached(fileName, query.detail).blockingFirst()
                        if (hasDownloaded) {
                            soundUrl = RingtoneCache.getCacheFile(fileName, query.detail).absolutePath
                        } else {
                            // 未缓存时通过代理地址边播边缓存
                            val proxyUrl: String = proxy.getProxyUrl(query.detail, fileName)
                            // Registers the proxy URL together with its source detail and file
                            // name.
                            ProxyCacheRecorder.record(proxyUrl, query.detail, fileName)
                            soundUrl = proxyUrl
                        }
                    }
                    it.onNext(soundUrl!!)
                }
                it.onComplete()
            } catch (t: Throwable) {
                if (!it.isDisposed) {
                    it.tryOnError(t)
                }
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { url ->
                    open(Uri.parse(url))
                }, Consumer {
                    // Failures reach the error listener with a null player and zero codes.
                    errorListener.onError(null, 0, 0)
                })
    }

    override fun releasePlayer(cleartargetstate: Boolean) {
        if (playDisposable != null && !playDisposable!!.isDisposed) {
            playDisposable?.dispose()
        }
        if (cleartargetstate) {
            currentMusic = null
        }
        // Dropping the seek override and its timer keeps an old seek target from showing up on the
        // next track.
        seekPosition2 = null
        seekDisposable?.dispose()
        super.releasePlayer(cleartargetstate)
    }

    override fun start() {
        // When the state is -1, the last uri is reopened, or currentMusic is resolved again if
        // there is no uri, before super.start runs.
        if (state == -1) {
            if (uri != null) {
                reopen(uri!!)
            } else if (currentMusic != null) {
                playMusic(currentMusic!!)
            }
        }
        super.start()
    }

    override fun getBufferProgress(): Float {
        val sc = uri?.scheme
        // No uri or a file uri reports 1F, meaning fully buffered. Only other schemes ask the
        // player.
        return if (sc == null || sc == "file") 1F else super.getBufferProgress()
    }


    override fun getCurrentPosition(): Long {
        return seekPosition2 ?: super.getCurrentPosition()
    }

    override fun seekPlayerTo(player: IMediaPlayer?, position: Int) {
        super.seekPlayerTo(player, position)

        // Disposing the earlier timer stops a previous seek from clearing this new target too
        // soon.
        seekPosition2 = position.toLong()
        seekDisposable?.dispose()
        // seek完成1秒后才恢复使用播放器上报的进度
        player?.setOnSeekCompleteListener {
            // The timer is stored so that a later seek or release can cancel it. Its error handler
            // does nothing.
            seekDisposable = Observable.fromCallable { }
                    .delay(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        seekPosition2 = null
                    }, {

                    })
        }
    }
}
