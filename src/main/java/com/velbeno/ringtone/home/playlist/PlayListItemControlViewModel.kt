/*
 * Per-row state for the play-list dialog: whether its entry is the player's current item, the
 * shared player's loading-or-playing state, and a flag taken from the entry's ringtone feed.
 * onBind seeds each value, then registers a player item-change listener, a playing-change
 * subscription and two event-bus subscriptions. onCleared disposes all of them and removes the
 * listener, so every bind needs a matching clear. The remaining actions play this entry, pause the
 * shared player, or log against the feed.
 */
package com.velbeno.ringtone.home.playlist

import android.annotation.SuppressLint
import com.kwai.app.common.utils.BooleanLiveData
import com.kwai.app.common.utils.ResettableLiveData
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.MusicPlayerCallbacks
import com.kwai.app.component.music.PlayableItem
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.velbeno.gifshow.rxbus.event.AddLikeRingtoneFeedEvent
import com.velbeno.gifshow.rxbus.event.RemoveLikeRingtoneFeedEvent
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.log.ringtone.doLike
import com.velbeno.ringtone.log.ringtone.doUnlike
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class PlayListItemControlViewModel(item: PlayableItem<*>)
    : SimpleItemViewModel<PlayableItem<*>>(item) {
    val currentItem = ResettableLiveData<Boolean>(false)
    /**
     * Starts from the feed's isLiked value, which is null for entries that are not ringtone feeds,
     * then follows like and unlike events carrying the same feed id.
     */
    val loadingOrPlaying = ResettableLiveData<Boolean>(false)
    /**
     * Reflects the whole player rather than this row: it is true whenever the shared controller is
     * loading or playing any item.
     */
    val playing = BooleanLiveData(false)
    private var playingDisposable: Disposable? = null

    private var likeDisposable: Disposable? = null
    private var removeLikeDisposable: Disposable? = null

    /**
     * Returns the wrapped item only when it is a RingtoneFeed, so feed-based actions quietly do
     * nothing for other playable types.
     */
    fun getCurrentFeed(): RingtoneFeed? {
        val realItem = item.realItem
        if (realItem != null && realItem is RingtoneFeed) {
            return realItem
        }
        return null
    }

    fun indexInPlayList(): Int {
        return MusicListPlayer.getInstance().getAllItems().indexOf(item)
    }

    @SuppressLint("RxJavaEmptyErrorConsumer")
    override fun onBind() {
        refreshLikedState()

        // Seeded here so the row is correct before the first change callback arrives.
        currentItem.setValue(MusicListPlayer.getInstance().getCurrentItem() == item)
        // Registered with this view model as the key, which is what onCleared passes to remove it.
        MusicListPlayer.getInstance().getPlayingListeners().addListener(this,
                object : MusicPlayerCallbacks.PlayableItemChangeListener {
                    override fun onItemChanged(previous: PlayableItem<*>?, current: PlayableItem<*>?) {
                        currentItem.setValue(current == item)
                    }
                })
        val player = MusicListPlayer.getInstance().controller
        playingDisposable = player.registerPlayingChanged()
                .subscribe(Consumer {
                    playing.setValue(player.isLoadingOrPlaying())
                })


        playing.setValue(player.isLoadingOrPlaying())

        // Compares the event's feed id with this row's feed; events for other feeds, or rows
        // without a feed, leave the value unchanged.
        likeDisposable = RxRequests.subscribe(RxEventBus.RxBusHolder.observe(AddLikeRingtoneFeedEvent::class.java), Consumer { event ->
            event.feed?.let {
                if(it.id == getCurrentFeed()?.id) {
                    loadingOrPlaying.setValue(true)

                }
            }

        })

        removeLikeDisposable = RxRequests.subscribe(RxEventBus.RxBusHolder.observe(RemoveLikeRingtoneFeedEvent::class.java), Consumer
        { removeLikeRingtoneFeedEvent ->
            removeLikeRingtoneFeedEvent.feedId?.let { feedId ->
                getCurrentFeed()?.also {
                    if(feedId == it.id) {
                        loadingOrPlaying.setValue(false)
                    }
                }
            }
        })


    }

    private fun refreshLikedState() {
        loadingOrPlaying.setValue(getCurrentFeed()?.isLiked)
    }

    fun playItem() {
        val player = MusicListPlayer.getInstance()
        // The item is looked up again in the live queue, so nothing is played once the entry has
        // left it (index -1).
        val index = player.getAllItems().indexOf(item)
        if (index >= 0) {

            MusicListPlayer.getInstance().playItem(player.getAllItems().get(index), true)
        }
    }

    fun pausePlayback() {
        MusicListPlayer.getInstance().controller.pause()
    }

    override fun onCleared() {
        super.onCleared()
        playingDisposable?.dispose()
        likeDisposable?.dispose()
        removeLikeDisposable?.dispose()
        MusicListPlayer.getInstance().getPlayingListeners().removeListener(this)
    }

    fun logLikeAction() {
        getCurrentFeed()?.also { it.doUnlike() }

    }

    fun logPlayAction() {
        getCurrentFeed()?.also { it.doLike() }
    }
}
