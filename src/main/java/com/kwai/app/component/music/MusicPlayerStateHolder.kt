/*
 * Holds LiveData for the current item, loading flag, progress and duration, fed by a
 * MusicListPlayer. It registers as a playing listener for item changes and subscribes to the
 * controller's progress and playing streams. MutableLiveData.setValue must run on the main thread,
 * so these events must arrive there.
 */
package com.kwai.app.component.music

import android.arch.lifecycle.MutableLiveData
import com.kwai.common.rx.utils.RxRequests
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class MusicPlayerStateHolder(listPlayer: MusicListPlayer) : MusicPlayerCallbacks.PlayableItemChangeListener {

    /**
     * 当前播放音乐 `PlayableItemData`
     */
    val currentItemData = MutableLiveData<PlayableItem<*>?>()
    /**
     * 当前音乐加载状态 `boolean` 值
     */
    val loadingData = MutableLiveData<Boolean>()
    /**
     * 当前播放进度
     */
    val progressData = MutableLiveData<Long>()
    /**
     * 音频时长
     */
    val durationData = MutableLiveData<Long>()

    /**
     * 播放进度订阅对象
     */
    private var progressSubscription: Disposable? = null
    /**
     * 播放状态订阅对象
     */
    private var playingSubscription: Disposable? = null

    init {
        currentItemData.value = listPlayer.getCurrentItem()
        progressData.value = 0
        durationData.value = 0
        // Registers this holder as both owner and listener, so it stays registered only as long as
        // it is strongly held elsewhere.
        listPlayer.playingListeners.add(this, this)
        progressSubscription = RxRequests.subscribe(listPlayer.controller.registerPlayerProgress(), Consumer {
            progressData.value = it.current
            durationData.value = it.duration
        })
        // loadingData has no starting value and stays null until the first playing-changed event
        // arrives.
        playingSubscription = RxRequests.subscribe(listPlayer.controller.registerPlayingChanged()) {
            val isPlayingState = listPlayer.controller.isLoadingOrPlaying
            loadingData.value = isPlayingState
        }
    }

    override fun onPlayableItemChanged(
            old: PlayableItem<*>?,
            new: PlayableItem<*>?
    ) {
        currentItemData.value = new
    }

}
