/*
 * Per-row model for one playable item. It exposes whether that item is the one playing, along with
 * its progress, and it starts playback of its page list from the item's own position. onBind
 * clears first, then subscribes to the base player's progress and current-change streams and to
 * the list controller's playing-change stream. Each update compares the item with the player's
 * current item, so only the row holding the current item reports playing or nonzero progress.
 * onCleared disposes all three subscriptions, and calling it first in onBind keeps a rebind from
 * leaving old ones live. The aliases playingState, isPlaying, getPlayingState, playProgress and
 * logBundle return the same underlying objects.
 */
package com.kwai.app.component.music.controlviews

import android.annotation.SuppressLint
import android.os.Bundle
import com.kwai.app.common.utils.BooleanLiveData
import com.velbeno.utility.Log
import com.kwai.app.common.utils.ResettableLiveData
import com.kwai.app.component.music.ListPlayerState
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.v2.LoadMorePageListCVM
import com.velbeno.mvvm.BaseViewModel
import io.reactivex.disposables.Disposable

class PlayerItemControlViewModel(playableItem: PlayableItem<*>?, pageListControlViewModel2: LoadMorePageListCVM?) : BaseViewModel(), java.io.Serializable {

    /** An item model whose item is set when its row is bound, on the player's list model. */
    constructor(playableItem: PlayableItem<*>?) : this(playableItem, MusicListPlayer.getListPlayer().getPageListViewModel())

    var playableItem = playableItem

    val item get() = playableItem

    var playList: List<*>? = null

    private var playingDisposable: Disposable? = null
    private var progressDisposable: Disposable? = null
    private var currentDisposable: Disposable? = null

    val pageListViewModel = pageListControlViewModel2


    val playing = BooleanLiveData(false)
    val progress = ResettableLiveData<Float>(0f)

    val playingState
        @JvmName("playingStateValue") get() = playing

    fun getPlayingState() = playing

    val playProgress get() = progress

    var extras: Bundle? = null

    /** The log bundle is the extra handed to the player with the list. */
    var logBundle: Bundle?
        get() = extras
        @JvmName("logBundleValue") set(value) {
            extras = value
        }

    fun setLogBundle(bundle: Bundle?) {
        extras = bundle
    }

    val isPlaying get() = playing


    @SuppressLint("RxJavaEmptyErrorConsumer")
    fun play() {
        Log.d("${javaClass.simpleName}", "play")


        // The start index is the item's position among the PlayableItem entries of the page list.
        // For example, the third such entry gives 2. A null item or a null page list falls back to
        // 0.
        MusicListPlayer.getListPlayer().setMusicList(
                pageList = pageListViewModel,
                index = item?.let { pageListViewModel?.itemsOfType(PlayableItem::class.java)?.indexOf(it) } ?: 0,
                extra = extras
        )
    }

    @SuppressLint("RxJavaEmptyErrorConsumer")
    fun pause2() {
        MusicListPlayer.getListPlayer().controller.pause()
    }

    fun pause() = pause2()


    companion object {
        private const val DEFAULT_DELAY = 2L
    }

    @SuppressLint("RxJavaEmptyErrorConsumer")
    override fun onBind() {
        onCleared()

        val basePlayer = MusicListPlayer.getBasePlayer()

        progressDisposable = basePlayer?.registerPlayerProgress()?.subscribe {
            // Rows other than the current item, and any zero duration, stay at 0. For example,
            // 45000 of 90000 gives 0.5.
            if (item == MusicListPlayer.getListPlayer().getCurrentItem() && it.duration != 0L) {
                progress.value = 1f * it.current / it.duration
            } else {
                progress.value = 0f
            }
        }

        playingDisposable = MusicListPlayer.getListPlayer().controller.registerPlayingChanged().subscribe {
            // Loading counts as playing, so the row shows as active while the item buffers.
            updatePlayingState(it.state2 == ListPlayerState.PLAYING || it.state2 == ListPlayerState.LOADING)
        }

        currentDisposable = MusicListPlayer.getBasePlayer()?.registerCurrentChanged()?.subscribe {
            if (it.isCurrentChanged) {
                // The state is re-read from the base player rather than taken from the event, and
                // !! throws if no base player exists at that moment.
                updatePlayingState(MusicListPlayer.getBasePlayer()?.isLoadingOrPlaying()!!)
            }
        }

        updatePlayingState(MusicListPlayer.getBasePlayer()?.isLoadingOrPlaying() ?: false)
    }

    private fun updatePlayingState(playing: Boolean) {
        if (item == MusicListPlayer.getListPlayer().getCurrentItem()) {
            // postValue accepts calls from any thread, so this works whatever thread the Rx
            // streams emit on.
            this.playing.postValue(playing)
        } else {
            this.playing.postValue(false)
            this.progress.postValue(0f)
        }
    }


    override fun onCleared() {
        super.onCleared()
        progressDisposable?.dispose()
        playingDisposable?.dispose()
        currentDisposable?.dispose()
    }


    fun cloneModel(): PlayerItemControlViewModel = copy()

    /**
     * The copy shares the item and page list but starts with no subscriptions, extras or playList.
     * Only the current progress and playing values carry over.
     */
    fun copy(): PlayerItemControlViewModel {
        val playerItemControlViewModel = PlayerItemControlViewModel(item, pageListViewModel)
        playerItemControlViewModel.progress.value = progress.value
        playerItemControlViewModel.playing.value = playing.value
        return playerItemControlViewModel
    }
}
