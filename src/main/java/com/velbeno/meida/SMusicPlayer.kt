/*
 * Plays a music entry through the ijk-based player. playMusic works out a playable address on an
 * IO thread and hands it to setUri on the main thread. An entry with an online id uses a cached
 * download file if there is one; otherwise it uses a proxy playback URL and starts a background
 * download. An entry without an online id plays its local file path. releasePlayer cancels that
 * pending lookup and the seek timer, and start restarts playback when state is -1. After a seek,
 * getCurrentPosition reports the seek target instead of the player's position.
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
import com.velbeno.player2.PlayerController
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.download.RingtoneDownloader
import com.velbeno.ringtone.entity.illegalCharPattern
import com.velbeno.ringtone.proxy.ProxyDownloader
import com.velbeno.ringtone.proxy.ProxyServerProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tv.danmaku.ijk.media.player.IMediaPlayer
import java.util.concurrent.TimeUnit

class SMusicPlayer(appContext: Context) : IjkVideoPlayer(appContext), PlayerController  {

    private var preparingDisposable: Disposable? = null
    /**
     * Holds the entry passed to the last playMusic call so start can resolve it again;
     * releasePlayer(true) clears it and releasePlayer(false) keeps it.
     */
    private var pendingMusic: Music? = null

    /**
     * Holds the target of the last seek, returned by getCurrentPosition; null means report the
     * player's own position.
     */
    var seekPosition2: Long? = null
        private set;
    var seekDisposable: Disposable? = null
        private set;

    fun playMusic(music: Music) {
        // Cancels any lookup or seek timer still running, so a slower earlier lookup cannot set
        // its uri over this one.
        this.releasePlayer(true)
        this.pendingMusic = music
        state = 1

        // Emits exactly one address or one error, and runs on IO because the database query and
        // the blockingFirst cache check block.
        preparingDisposable = Observable.create<String>{
            try {
                // use the saved record of this music when there is one
                val dbMusic = (SQLite.select() from Music::class where Music_Table.id.eq(music.id)).querySingleOrNull()
                val musicToPlay = dbMusic ?: music
                var url: String? = null
                if (musicToPlay.onlineId == null) {
                    url = musicToPlay.localFilePath
                } else {
                    val context = Application.getAppContext()
                    val proxy = ProxyServerProvider.getProxyServer(context)
                    val downloader = RingtoneDownloader.getInstance()
                    var label = musicToPlay.title
                    // Keeps at most 50 characters of the title, so a 70-character title is cut to
                    // its first 50.
                    if (label.length > 50) {
                        label = label.subSequence(0, 50).toString()
                    }

                    var video_id : CharSequence = musicToPlay.onlineId.toString()
                    // Keeps only the last two characters of the online id, so "12345" becomes
                    // "45"; ids of two characters or fewer stay whole.
                    if (video_id.length > 2) {
                        video_id = video_id.subSequence(video_id.length - 2, video_id.length)
                    }

                    val destFileName = "66铃声_" + label + "_" + video_id
                    // Strips characters matched by illegalCharPattern, so the same name serves
                    // both the cache lookup and the download.
                    val destFileName2 =
                        illegalCharPattern
                            .matcher(destFileName)
                            .replaceAll("")

                    if (destFileName2 != null) {
                        val isFileCached =
                            downloader.isFileCached(destFileName2, musicToPlay.url.orEmpty())
                                .blockingFirst()
                        if (isFileCached) {
                            url =
                                RingtoneDownloader.getCacheFile(destFileName2, musicToPlay.url.orEmpty())
                                    .absolutePath
                        } else {
                            // When nothing is cached, playback streams through the proxy while
                            // ProxyDownloader fetches the same source under the same name and
                            // source url that the cache check uses.
                            url = proxy.getPlaybackUrl(musicToPlay.url.orEmpty(), destFileName2)
                            ProxyDownloader.startDownload(
                                url,
                                musicToPlay.url.orEmpty(),
                                destFileName2
                            )
                        }
                    }
                }
                // A null url, such as an entry without an online id or a local path, throws here
                // and the catch reports it through onError.
                it.onNext(url!!)
                it.onComplete()
            } catch (t: Throwable) {
                // Skips reporting when releasePlayer has already disposed the subscription.
                if (!it.isDisposed) {
                    it.onError(t)
                }
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    setUri(Uri.parse(it))
                },
                {
                    // Every failure while finding the address reaches the error listener with zero
                    // codes.
                    errorListener.onError(null, 0, 0)
                }
            )
    }

    override fun releasePlayer(clearTargetState: Boolean) {
        if (preparingDisposable != null && !preparingDisposable!!.isDisposed) {
            preparingDisposable!!.dispose()
        }
        if (clearTargetState) {
            pendingMusic = null
        }
        seekPosition2 = null
        seekDisposable?.dispose()
        super.releasePlayer(clearTargetState)
    }

    override fun start() {
        if (state == -1) {
            val internalColumns = uri
            if (internalColumns != null) {
                // Reuses the current uri when one is set; only without it is the pending entry
                // resolved again through playMusic.
                replaceUri(internalColumns)
            } else {
                if (pendingMusic != null) {
                    playMusic(pendingMusic!!)
                }
            }
        }
        super.start()
    }

    // local files and unknown sources play at full volume
    override fun getVolume(): Float {
        val uri = uri ?: return 1.0f
        val scheme = uri.scheme
        // Any other scheme, such as http from the proxy, uses the player's own volume.
        return if (scheme == null || scheme == "file") 1.0f else super.getVolume()
    }

    override fun getCurrentPosition(): Long = seekPosition2 ?: super.getCurrentPosition()

    override fun seekPlayerTo(player: IMediaPlayer?, value: Int) {
        super.seekPlayerTo(player, value)
        seekPosition2 = value.toLong()
        // Cancels a timer left from an earlier seek so it cannot clear this newer target too
        // early.
        seekDisposable?.dispose()
        // Replaces any earlier seek listener on this player, so only the latest seek starts the
        // one-second timer.
        player?.setOnSeekCompleteListener(object : IMediaPlayer.OnSeekCompleteListener {
            override fun onSeekComplete(iMediaPlayer: IMediaPlayer) {
                // keep reporting the seek target for a second after the seek completes
                seekDisposable = Observable.fromCallable { }
                    .delay(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { seekPosition2 = null },
                        {}
                    )
            }
        })
    }
}
