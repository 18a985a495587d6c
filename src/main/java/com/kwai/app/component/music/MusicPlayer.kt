package com.kwai.app.component.music

import android.app.Application
import android.os.Bundle
import com.kwai.app.common.utils.EventBus
import com.lorrenia.commonmodel.entity.Track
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
    private var isPlaying = false
    private var mConsequentErrorSkipCount = 0
    private var mUpdateTimeTask: Disposable? = null
    private var mCurrentMusic: Track? = null
    open var extra = Bundle()
    /**
     * Runs inside the base constructor, before subclass properties are initialised, so
     * createPlayer must not depend on them.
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
        // Posts progress every 100 ms on the main thread until release disposes the subscription.
        mUpdateTimeTask = Observable.interval(PROGRESS_UPDATE_TIME, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Any> {
                    EventBus.post(PlayerProgress(getCurrentPosition(), getCurrentDuration(), getCurrentBufferPercent()))
                }, Functions.emptyConsumer())
        mPlayList.listener = object : PlayDataList.PlayListListener {
            override fun onCurrentChanged(current: Track?, next: Track?, shouldRestart: Boolean) {
                // Uses equals, so the same track is reopened only when shouldRestart is set.
                val currentChanged = current != mCurrentMusic
                if (current == null) {
                    // A null current means nothing is left to play, so the player is released.
                    mPlayer.release()
                } else if (shouldRestart || currentChanged) {
                    openMusic(current)
                }
                mCurrentMusic = current
                EventBus.post(PlayListChanged(current, currentChanged, getPrevious(), next, shouldRestart))
            }

            override fun onListChanged() {
                EventBus.post(ListChanged())
            }
        }
    }

    private fun onStatusChanged(status: Int) {
        when (status) {
            // Re-applies the wanted isPlaying state whenever status 1 arrives.
            1 -> if (isPlaying) mPlayer.start() else mPlayer.pause()
            // playback completed
            31 -> if (isPlaying) {
                // A completed track ends the error streak.
                mConsequentErrorSkipCount = 0
                with(mPlayList) {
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
                // The sixth error in a row pauses playback. Only a completed track resets the
                // count.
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
        // The guard prevents duplicate PlayingChanged events on repeated calls.
        if (!isPlaying) {
            isPlaying = true
            mPlayer.start()
            notifyPlayingChanged()
        }
    }

    open fun pause() {
        if (isPlaying) {
            isPlaying = false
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

    /**
     * Because positions wrap, this is true whenever the play order is non-empty.
     */
    open fun hasNext() = mPlayList.getNext() != null

    open fun hasPrevious() = mPlayList.getPrevious() != null

    open fun next(): Boolean {
        return mPlayList.moveToNext() != null
    }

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

    /**
     * Replaces the whole list. A start of 0 or out of range selects the first track, and an empty
     * list keeps the old currentId.
     */
    open fun update(musicModels: List<Track>, start: Int) {
        with(mPlayList) {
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
                currentId = if (start > 0 && start < dataList.size) {
                    dataList[start]
                } else {
                    dataList[0]
                }
            }
            rebuildPlayOrder()
            notifyListChanged()
        }
    }

    open fun update(music: Track) {
        update(listOf(music), 0)
    }

    abstract fun createPlayer(): PlayerController

    abstract fun openMusic(music: Track)

    open fun getCurrent() = mPlayList.getCurrent()

    open fun getNext(): Track? = mPlayList.getNext()

    open fun getPrevious(): Track? = mPlayList.getPrevious()

    open fun getAllMusics(): List<Track> = mPlayList.getMusicList()

    open fun getCurrentDuration() = mPlayer.duration

    open fun getCurrentPosition() = mPlayer.currentPosition

    open fun getCurrentBufferPercent(): Float = mPlayer.bufferedPercentage

    open fun getPlayMode(): Long {
        return mPlayList.playMode
    }

    open fun setPlayMode(mode: Long) {
        with(mPlayList) {
            // Skipping an unchanged mode keeps an existing shuffle, but the event is posted either
            // way.
            if (mode != playMode) {
                playMode = mode
                rebuildPlayOrder()
            }
        }
        EventBus.post(PlayModeChanged(mode))
    }

    /**
     * Tracks in playback order, which is shuffled in mode 2. getCurrentDataList returns list
     * order.
     */
    fun getPlayDataList(): List<Track> = mPlayList.playOrder.mapNotNull { mPlayList.musicById[it] }

    fun getCurrentDataList(): List<Track> = mPlayList.getMusicList()

    /**
     * Always 0 here, and the setter ignores values.
     */
    open var definition: Int
        get() = 0
        set(value) { }

    open fun addToNext(list: List<Track>?) {
        // A null list is ignored.
        list?.apply { mPlayList.updateList(this) }
    }

    fun addToNext(music: Track) {
        mPlayList.updateList(listOf(music))
    }

    open fun release() {
        mPlayer.release()
        // Stops the progress ticker along with the player.
        mUpdateTimeTask?.dispose()
    }

    open fun isPlaying(): Boolean = isPlaying

    fun setCurrent(trackId: Long): Boolean {
        return with(mPlayList) {
            val key = trackId.toString()
            // The key must match the string toKey builds from serverId.
            if (dataList.contains(key)) {
                currentId = key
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
            // The current track moves to its successor before removal. For a lone track that is
            // itself, so the emptied list leaves no current track and the player is released.
            if (currentId == key) {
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

    class PlayModeChanged(private var playMode: Long)

    data class PlayListChanged(val current: Track?, val currentChanged: Boolean, private val previous: Track?, private val next: Track?, val shouldRestart: Boolean?)

    data class PlayerProgress(val current: Long, val duration: Long, private val buffer: Float)

    data class PlayingChanged(val isPlaying: Boolean)

    class ListChanged

    fun registerPlayingChanged(): Observable<PlayingChanged> = EventBus.observe(PlayingChanged::class.java)

    fun registerPlayerProgress(): Observable<PlayerProgress> = EventBus.observe(PlayerProgress::class.java)

    fun registerCurrentChanged(): Observable<PlayListChanged> = EventBus.observe(PlayListChanged::class.java)

    fun registerListChanged(): Observable<ListChanged> = EventBus.observe(ListChanged::class.java)

    fun registerPlayModelChanged(): Observable<PlayModeChanged> = EventBus.observe(PlayModeChanged::class.java)
}
