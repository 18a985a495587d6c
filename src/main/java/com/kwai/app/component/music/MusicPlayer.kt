/*
 * Drives list playback: it keeps a PlayDataList of tracks and opens the current track through a
 * PlayerController that the subclass builds. It reports changes by posting event objects to
 * EventBus, and the register methods expose those events as observables. List edits and play-mode
 * changes rebuild the play order, and the list's listener then opens or releases the track. Player
 * status callbacks move the list on when a track completes or fails. The isPlaying flag records
 * the wanted state, so status callbacks make the underlying player follow start and pause, and a
 * 100 ms timer posts progress until release is called.
 */
package com.kwai.app.component.music

import android.app.Application
import android.os.Bundle
import com.kwai.app.common.utils.EventBus
import com.lorrenia.commonmodel.model.Music
import com.velbeno.player2.PlayerController
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import java.util.concurrent.TimeUnit

abstract class MusicPlayer {
    private val TAG = this.javaClass.simpleName
    private val mPlayList by lazy { PlayDataList() }
    private val PROGRESS_UPDATE_TIME = 100L
    /**
     * Wanted playing state, set only by start and pause; status callbacks read it to decide
     * whether to resume, advance or skip.
     */
    private var isPlaying = false
    /**
     * Counts playback errors in a row; a completed track resets it, and the sixth consecutive
     * error pauses instead of skipping.
     */
    private var mConsequentErrorSkipCount = 0
    private var mUpdateTimeTask: Disposable? = null
    /**
     * Last track handed to the list listener, compared with each new current track to tell a real
     * change from a re-notification.
     */
    private var mCurrentMusic: Music? = null
    open var extra = Bundle()
    open var state = ListPlayerState.IDLE
    /**
     * createPlayer runs during base-class construction, before any subclass property initializers,
     * so it can't rely on subclass state. Every status is both posted as PlayerStateChanged and
     * handled by onStatusChanged.
     */
    val mPlayer = createPlayer().apply {
        setPositionListener(object : PlayerController.PositionListener {
            override fun onPosition(status: Int) {
                EventBus.post(PlayerStateChanged(status))
                onStatusChanged(status)
            }
        })
    }

    init {
        // Reads position, duration and buffer every 100 ms and posts them on the main thread;
        // errors are dropped, and the subscription lasts until release disposes it.
        mUpdateTimeTask = Observable.interval(PROGRESS_UPDATE_TIME, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Any> {
                    EventBus.post(PlayerProgress(getCurrentPosition(), getCurrentDuration(), getCurrentBufferPercent()))
                }, Functions.emptyConsumer())
        mPlayList.listener = object : PlayDataList.PlayListListener {
            override fun onCurrentChanged(current: Music?, next: Music?, shouldRestart: Boolean) {
                // Compared by equality, so a rebuild that keeps the same track leaves
                // currentChanged false, and the track is reopened only if shouldRestart is set.
                val currentChanged = current != mCurrentMusic
                // An empty play order yields null, which releases the player, e.g. after update
                // with an empty list or after removing the last track.
                if (current == null) {
                    mPlayer.release()
                } else if (shouldRestart || currentChanged) {
                    openMusic(current)
                }
                mCurrentMusic = current
                // Previous is read after the change, so it is relative to the new current track.
                EventBus.post(PlayListChanged(current, currentChanged, getPrevious(), next, shouldRestart))
            }

            override fun onListChanged() {
                EventBus.post(ListChanged())
            }
        }
    }

    private fun onStatusChanged(status: Int) {
        when (status) {
            // For status 1 the player is moved to whatever start or pause last asked for.
            1 -> if (isPlaying) mPlayer.start() else mPlayer.pause()
            // playback completed
            31 -> if (isPlaying) {
                mConsequentErrorSkipCount = 0
                with(mPlayList) {
                    // Repeat-one mode (1) re-notifies with restart, which reopens the same track;
                    // other modes advance, and because the list wraps, the last track is followed
                    // by the first.
                    if (playMode == 1L) {
                        notifyCurrentChanged(true)
                        getCurrent()
                    } else {
                        moveToNext()
                    }
                }
            }
            // playback error: skip ahead, give up after too many errors in a row
            -1 -> if (isPlaying) {
                state = ListPlayerState.ERROR
                // Example: five failing tracks are skipped one after another; the sixth error in a
                // row pauses playback.
                if (++mConsequentErrorSkipCount > 5) {
                    pause()
                } else {
                    mPlayList.moveToNext()
                }
            }
            else -> {
            }
        }
    }

    open fun start() {
        // The guard keeps repeated calls from posting duplicate PlayingChanged events.
        if (!isPlaying) {
            isPlaying = true
            state = ListPlayerState.PLAYING
            mPlayer.start()
            notifyPlayingChanged()
        }
    }

    open fun pause() {
        if (isPlaying) {
            isPlaying = false
            state = ListPlayerState.PAUSING
            mPlayer.pause()
            notifyPlayingChanged()
        }
    }

    private fun notifyPlayingChanged() {
        EventBus.post(PlayingChanged(isPlaying))
    }

    open fun seekTo(position: Int) {
        mPlayer.seekTo(position)
    }

    open fun hasNext() = mPlayList.getNext() != null

    open fun hasPrevious() = mPlayList.getPrevious() != null

    open fun next(): Boolean {
        // Returns false only when the play order is empty, because lookups wrap from the last
        // track to the first.
        return mPlayList.moveToNext() != null
    }

    /**
     * Moves backwards through the play order, wrapping from first to last, and restarts playback
     * on the track it lands on.
     */
    open fun previous(): Boolean {
        return with(mPlayList) {
            val pre = getPrevious()
            if (pre != null) {
                currentId = PlayDataList.toKey(pre)
                notifyCurrentChanged(true)
            }
            pre != null
        }
    }

    open fun update(musicModels: List<Music>, start: Int) {
        with(mPlayList) {
            // Cancels a pending source load so that it can't later replace the list set here.
            if (disposable?.isDisposed == false) {
                disposable?.dispose()
                disposable = null
            }
            musicById.clear()
            dataList.clear()
            if (musicModels.isNotEmpty()) {
                musicModels.forEach {
                    val key = PlayDataList.toKey(it)
                    musicById[key] = it
                    dataList.add(key)
                }
                // The start index is used only when it lies between 1 and size - 1; 0, negatives
                // and out-of-range values select the first track, e.g. start 5 on three tracks
                // picks index 0. An empty list leaves currentId as it was, but the play order
                // becomes empty, so the current track reads as null.
                currentId = if (start > 0 && start < dataList.size) {
                    dataList[start]
                } else {
                    dataList[0]
                }
            }
            // The list is told before the current track (as updateList does), so listeners find
            // the new current track in the list they already hold.
            notifyListChanged()
            // Rebuilding also notifies the current track without restart, which opens it only if
            // it differs from the track already playing.
            rebuildPlayOrder()
        }
    }

    open fun update(music: Music) {
        update(listOf(music), 0)
    }

    abstract fun createPlayer(): PlayerController

    abstract fun openMusic(music: Music)

    /** Setting a music selects it, adding it after the current one when the list lacks it. */
    open var current: Music?
        get() = mPlayList.getCurrent()
        set(value) {
            // Null is ignored, so the current track can't be cleared this way.
            val music = value ?: return
            with(mPlayList) {
                val key = PlayDataList.toKey(music)
                // updateList inserts a missing track right after the current one before it is
                // selected.
                if (!musicById.containsKey(key)) updateList(listOf(music))
                currentId = key
                notifyCurrentChanged(true)
            }
        }

    open fun getNext(): Music? = mPlayList.getNext()

    open fun getPrevious(): Music? = mPlayList.getPrevious()

    open fun getAllMusics(): List<Music> = mPlayList.getMusicList()

    open fun getCurrentDuration() = mPlayer.duration

    open fun getCurrentPosition() = mPlayer.currentPosition

    /**
     * Reports 0 for players that aren't IjkVideoPlayer.
     */
    open fun getCurrentBufferPercent(): Float = (mPlayer as? com.velbeno.player.IjkVideoPlayer)?.bufferProgress ?: 0f

    open fun getPlayMode(): Long {
        return mPlayList.playMode
    }

    var playMode: Long
        @JvmName("playModeValue") get() = getPlayMode()
        @JvmName("playModeValue") set(mode) = setPlayMode(mode)

    open fun setPlayMode(mode: Long) {
        with(mPlayList) {
            // The order is rebuilt only on a real change, but PlayModeChanged is posted on every
            // call.
            if (mode != playMode) {
                playMode = mode
                rebuildPlayOrder()
            }
        }
        EventBus.post(PlayModeChanged(mode))
    }

    /**
     * Tracks in play order, which differs from list order in shuffle mode; getCurrentDataList
     * returns list order.
     */
    fun getPlayDataList(): List<Music> = mPlayList.playOrder.mapNotNull { mPlayList.musicById[it] }

    fun getCurrentDataList(): List<Music> = mPlayList.getMusicList()

    open var definition: Int
        get() = 0
        set(value) { }

    open fun addToNext(list: List<Music>?) {
        // Null is ignored; the tracks go right after the current one, and any already in the list
        // are moved there.
        list?.apply { mPlayList.updateList(this) }
    }

    fun addToNext(music: Music) {
        mPlayList.updateList(listOf(music))
    }

    open fun release() {
        mPlayer.release()
        mUpdateTimeTask?.dispose()
    }

    open fun isPlaying(): Boolean = isPlaying

    @get:JvmName("isLoadingOrPlayingValue")
    val isLoadingOrPlaying: Boolean
        get() = isPlaying

    fun isLoadingOrPlaying(): Boolean = isPlaying

    /** The player's playing state, as callers read it. */
    val playStatus: MusicPlayer
        get() = this

    /**
     * Replaces the list with what the source loads first; a later update or a new load drops a
     * load still running.
     */
    open fun update(source: PlayerUpdate, start: Int) {
        // Only the newest load stays subscribed; its result goes through update on the main
        // thread, and load errors are dropped.
        mPlayList.disposable?.dispose()
        mPlayList.disposable = source.load().observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { update(it, start) }, Functions.emptyConsumer())
    }

    fun setCurrent(trackId: Long): Boolean {
        return with(mPlayList) {
            // Keys are the string form of the track id, the same form toKey builds.
            val key = trackId.toString()
            if (dataList.contains(key)) {
                currentId = key
                // In mode 2 the rebuild reshuffles with the new current track first; the track is
                // opened if it differs from the one playing. False means the id is not in the
                // list.
                rebuildPlayOrder()
                true
            } else {
                false
            }
        }
    }

    fun remove(trackId: Long) {
        with(mPlayList) {
            val key = trackId.toString()
            if (currentId == key) {
                // Removing the current track first moves on to the next one. With a single track,
                // next wraps to itself, so the list empties and the player is released.
                val next = getNext()
                if (next != null) {
                    currentId = PlayDataList.toKey(next)
                }
            }
            musicById.remove(key)
            dataList.remove(key)
            notifyListChanged()
            rebuildPlayOrder()
        }
    }

    fun setVolume(leftVolume: Float, rightVolume: Float) = mPlayer.setVolume(leftVolume, rightVolume)

    abstract fun getAppContext(): Application

    data class PlayerStateChanged(val state: Int)

    class PlayModeChanged(var playMode: Long)

    data class PlayListChanged(val current: Music?, val currentChanged: Boolean, private val previous: Music?, private val next: Music?, val shouldRestart: Boolean?) {
        val isCurrentChanged: Boolean get() = currentChanged
    }

    data class PlayerProgress(val current: Long, val duration: Long, private val buffer: Float)

    data class PlayingChanged(val isPlaying: Boolean) {
        val playing: Boolean get() = isPlaying
        /**
         * Derived from the flag alone, so it is only ever PLAYING or PAUSING.
         */
        val state2: ListPlayerState get() = if (isPlaying) ListPlayerState.PLAYING else ListPlayerState.PAUSING
    }

    class ListChanged

    /**
     * Each register method filters EventBus by event class; nothing arrives until the player posts
     * that event.
     */
    fun registerPlayingChanged(): Observable<PlayingChanged> = EventBus.observe(PlayingChanged::class.java)

    fun registerPlayerProgress(): Observable<PlayerProgress> = EventBus.observe(PlayerProgress::class.java)

    fun registerCurrentChanged(): Observable<PlayListChanged> = EventBus.observe(PlayListChanged::class.java)

    fun registerListChanged(): Observable<ListChanged> = EventBus.observe(ListChanged::class.java)

    fun registerPlayModelChanged(): Observable<PlayModeChanged> = EventBus.observe(PlayModeChanged::class.java)
}
