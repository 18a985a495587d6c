/*
 * Mirrors the shared list player's state into live data for a bottom player bar: the current item,
 * playback progress as a fraction from 0 to 1, and whether the player is loading or playing. The
 * init block registers three listeners on the list player, keyed by this model, and two Rx
 * subscriptions, then seeds every value from the player. onCleared disposes both subscriptions and
 * unregisters the same three listeners. Writing currentItem feeds back into the player, so picking
 * an item in the bar switches playback. Child rows are built from the page list model the player
 * holds.
 */
package com.kwai.app.component.music.controlviews

import android.annotation.SuppressLint
import com.kwai.app.common.utils.ResettableLiveData
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.MusicPlayerCallbacks
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.kwai.app.controlviews.v2.LoadMorePageListCVM
import com.kwai.common.rx.utils.RxRequests
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable

class BottomPlayerBarControlViewModel : ListControlViewModel2<PlayerItemControlViewModel, Any>() {

    val currentItem = ResettableLiveData<PlayableItem<*>>(null)
    val progress = ResettableLiveData<Float>(0f)
    val playing = ResettableLiveData<Boolean>(false)

    val items get() = dataSource

    private var progressDisposable: Disposable? = null
    private var playingDisposable: Disposable? = null

    init {

        val mPlayer = MusicListPlayer.getListPlayer()

        // Selecting an item in the bar makes the player switch to it
        currentItem.observeForever {
            // This equality check prevents a loop: when the playing-change listener below writes
            // the player's new item here, it already equals the player's current item, so playItem
            // is not called again.
            if (mPlayer.getCurrentItem() != it) {
                mPlayer.playItem(it, true)
            }
        }

        mPlayer.musicListListeners.register(this) { oldList, newList ->
            dataSource.value = newList
        }

        mPlayer.playingChangeListeners.register(this, object : MusicPlayerCallbacks.PlayableItemChangeListener {
            override fun onPlayableItemChanged(old: PlayableItem<*>?, new: PlayableItem<*>?) {
                currentItem.value = new
            }
        })

        mPlayer.playModeListeners.register(this) {
            dataSource.value = mPlayer.getPlayDataItems()
        }

        progressDisposable = MusicListPlayer.getBasePlayer()?.registerPlayerProgress()?.let { observable ->
            RxRequests.net(observable, Consumer {
                // A zero duration gives 0 instead of a float division by zero. For example,
                // current 30000 of duration 120000 gives 0.25.
                if (it.duration == 0L) {
                    progress.value = 0f
                } else {
                    progress.value = 1f * it.current / it.duration
                }
            })
        }

        playingDisposable = RxRequests.net(mPlayer.controller.registerPlayingChanged(), Consumer {
            playing.value = mPlayer.controller.isLoadingOrPlaying()
        })

        // Seeding happens after the listeners are registered, so later list changes replace this
        // snapshot.
        dataSource.value = mPlayer.getAllItems().toMutableList()

        // The value is only set when the player has an item, so an idle player leaves the initial
        // null in place.
        if (mPlayer.getCurrentItem() != null) {
            currentItem.value = mPlayer.getCurrentItem()
        }

        playing.value = mPlayer.controller.isLoadingOrPlaying()
    }

    override fun createChild(id: Long): PlayerItemControlViewModel {
        // Both lookups use !!: a missing id or a player without a page list model throws here.
        val item = idToItemMap.get(id)!! as PlayableItem<Any>
        val pageListViewModel = MusicListPlayer.getListPlayer().getPageListViewModel()!! as LoadMorePageListCVM
        return PlayerItemControlViewModel(item, pageListViewModel)
    }

    override fun onCleared() {
        super.onCleared()

        val mPlayer = MusicListPlayer.getListPlayer()

        playingDisposable?.dispose()
        progressDisposable?.dispose()
        mPlayer.musicListListeners.unregister(this)
        mPlayer.playingChangeListeners.unregister(this)
        mPlayer.playModeListeners.unregister(this)
    }

    @SuppressLint("RxJavaEmptyErrorConsumer")
    fun startPlayback() {
        MusicListPlayer.getListPlayer().controller.start()
    }

    @SuppressLint("RxJavaEmptyErrorConsumer")
    fun pausePlayback() {
        MusicListPlayer.getListPlayer().controller.pause()
    }
}
