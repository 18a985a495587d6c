/*
 * Plays a Music item through the Ijk-based player. play clears earlier state, resolves a playable
 * path on an IO thread and hands the parsed Uri to the base player on the main thread. After a
 * seek, the target time stands in for the current position until one second after the seek
 * completes. start replays the last item when the player is idle.
 */
package com.velbeno.meida

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.lorrenia.commonmodel.model.Music
import com.velbeno.meida.util.resolvePlayPath
import com.velbeno.player.IjkVideoPlayer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tv.danmaku.ijk.media.player.IMediaPlayer

class MusicPlayer(appContext: Context) : IjkVideoPlayer(appContext) {

    override fun releasePlayer(clearResource: Boolean) {
        // Cancels any path resolution still running. Only clearResource forgets the Music, and
        // once it is gone resetState can no longer replay it.
        loadDisposable?.takeIf { !it.isDisposed }?.dispose()
        if (clearResource) {
            this.music = null
        }
        // Dropping the held seek target makes getCurrentPosition read from the base player again.
        this.position = null
        this.seekDisposable?.dispose()
        super.releasePlayer(clearResource)
    }

    private var position: Long? = null
    private var music: Music? = null
    private var loadDisposable: Disposable? = null

    fun play(music: Music) {
        // This must run before the new music is stored, because releasePlayer(true) nulls music.
        releasePlayer(true)

        this.music = music
        setState(1)

        loadDisposable =
                Observable.create<String> { emitter ->
                    try {
                        val uri = buildPlayUri(music)
                        // A null path throws here. The catch routes it to onError, so the error
                        // listener fires with (null, 0, 0).
                        emitter.onNext(uri!!)
                        emitter.onComplete()
                    } catch (e: Throwable) {
                        if (!emitter.isDisposed) {
                            emitter.tryOnError(e)
                        }
                    }

                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ setUri(Uri.parse(it)) }, {
                        errorListener.onError(null, 0, 0)
                    })
    }

    override fun start() {
        resetState()
        super.start()
    }

    private fun resetState() {
        // -1 is the idle state
        if (state == -1) {
            // When idle, the last Uri is reused if one is set. Otherwise the stored music is
            // played again, which resolves its path anew.
            uri?.let { replaceUri(it) }
                ?: run {
                    music?.let { play(it) }
                }
        }
    }

    private fun buildPlayUri(music: Music): String? {
        // Uses the record found by id. It falls back to the passed object when id is null or the
        // lookup returns null.
        val realMusic = music.id?.let { Music.findById(it) } ?: music
        return resolvePlayPath(realMusic)
    }

    /**
     * Local files count as fully buffered.
     */
    override fun getBufferProgress(): Float = if (isLocalUri(uri)) 1f else super.getBufferProgress()

    private fun isLocalUri(uri: Uri?): Boolean =
            uri?.scheme?.let { it == ContentResolver.SCHEME_FILE } ?: true


    override fun getCurrentPosition(): Long =
            position?.run { this } ?: run { super.getCurrentPosition() }

    private var seekDisposable: Disposable? = null
    override fun seekPlayerTo(player: IMediaPlayer?, msec: Int) {
        super.seekPlayerTo(player, msec)
        // Holding the target means a read right after seeking returns msec, not the old position.
        this.position = msec.toLong()
        seekDisposable?.dispose()
        player?.setOnSeekCompleteListener {
            // Clears the held target 1000 ms after the seek completes. Each new seek disposes the
            // earlier timer.
            seekDisposable =
                    Observable.fromCallable { }
                        .delay(1000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ this.position = null }, {})
        }
    }

}
