/*
 * Base list view model for playable feeds: it merges loaded pages, splices ad placeholders into
 * them, maps each entry to a view type and a child view model, and tracks which ringtone the
 * shared music player is playing. onBind registers a player listener keyed on this instance and
 * onCleared removes it, so the two calls must pair.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.os.Bundle
import com.kwai.app.common.utils.BooleanLiveData
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.MusicPlayerCallbacks
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.v2.LoadMorePageListCVM
import com.kwai.common.rx.utils.MapConverter
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.ad.AdChannelConfig
import com.velbeno.ringtone.entity.AdMobileFeed
import com.velbeno.ringtone.entity.AtlasFeed
import com.velbeno.ringtone.entity.BannerFeed
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.RingtoneFeed

abstract class PlayableFeedsListControlViewModel : LoadMorePageListCVM() {

    var pageArguments: Bundle? = null

    /**
     * Holds the ringtone item while the player plays from this list, and null otherwise.
     */
    val selectedItem = BooleanLiveData<PlayableItem<*>>(null)

    /**
     * Returns -1 when the item is not among itemsOfType's results.
     */
    fun indexOfItem(playableItem: PlayableItem<*>): Int {
        return itemsOfType(PlayableItem::class.java).indexOf(playableItem)
    }

    /**
     * On refresh, one ad goes at the configured first index, clamped to the list size. Next the
     * last ad is found from the end; nextIndex after previous is that ad's own index. Ads are then
     * added at every interval after it. Example with interval 5: a list of 12 with first index 2
     * gets an ad at 2, making 13 items; (13−2)/5 = 2, and 1 until 2 runs once, adding an ad at 7.
     * With no ad present, lastAdIndex is −1. An interval of 0 throws ArithmeticException.
     */
    override fun mergeItems(responseData: List<Any>, isRefresh: Boolean): List<Any> {
        val processedResponseData = super.mergeItems(responseData, isRefresh) as MutableList<Any>
        if (!AdChannelConfig.AdConfig.isAdEnabled()) {
            return processedResponseData
        }
        if (isRefresh) {
            processedResponseData.add(Math.min(AdChannelConfig.AdConfig.getFirstAdIndex(), processedResponseData.size), AdMobileFeed())
        }
        var lastAdIndex = -1
        val iterator = processedResponseData.listIterator(processedResponseData.size)
        while (iterator.hasPrevious()) {
            if (iterator.previous() is AdMobileFeed) {
                lastAdIndex = iterator.nextIndex()
                break
            }
        }
        val adCountNotAdded = (processedResponseData.size - lastAdIndex) / AdChannelConfig.AdConfig.getAdInterval()
        for (i in 1 until adCountNotAdded) {
            processedResponseData.add(Math.min(i * AdChannelConfig.AdConfig.getAdInterval() + lastAdIndex, processedResponseData.size), AdMobileFeed())
        }

        return processedResponseData
    }

    override fun onBind() {
        super.onBind()

        MusicListPlayer.getInstance().playingListeners.addListener(this, object : MusicPlayerCallbacks.PlayableItemChangeListener {
            override fun onItemChanged(oldItem: PlayableItem<*>?, newItem: PlayableItem<*>?) {
                val playerPageListViewModel = MusicListPlayer.getInstance().getPageList()
                // If the player is using another list, the selection is cleared. Within this list
                // it changes only to a new item that wraps a RingtoneFeed and differs from the
                // current one; null or other items leave it as is.
                if (playerPageListViewModel == this@PlayableFeedsListControlViewModel) {
                    if (newItem?.realItem is RingtoneFeed && newItem != selectedItem.value) {
                        selectedItem.value = MapConverter.cast(newItem)
                    }
                } else {
                    selectedItem.value = null
                }
            }
        })
    }

    /**
     * Fixed hashes key ads, banners and known payloads. Other playable payloads use their class
     * hashCode, and a null realItem throws.
     */
    override fun getItemType(dataItem: Any): Int {
        if (dataItem is AdMobileFeed) {
            return adMobileFeedHash
        }

        if (dataItem is BannerFeed) {
            return bannerFeedHash
        }

        if (dataItem is PlayableItem<*>) {
            val realItem = dataItem.realItem
            return when (realItem) {
                is RingtoneFeed -> ringtoneFeedHash
                is MusicSheet -> musicSheetHash
                is AtlasFeed -> atlasFeedHash
                else -> dataItem.realItem!!.javaClass.hashCode()
            }
        }
        return super.getItemType(dataItem)
    }

    /**
     * Any type without its own branch, ringtone feeds included, falls through to
     * FeedItemControlViewModel.
     */
    override fun createViewModel(dataItem: Any, type: Int): BaseViewModel {
        if (type == musicSheetHash) {
            return MSFeedItemCVM(MapConverter.cast(dataItem), this)
        }

        if (type == adMobileFeedHash) {
            return AdMobFeedItemCVM(MapConverter.cast(dataItem))
        }

        if (type == bannerFeedHash) {
            return BannerFeedItemCVM(MapConverter.cast(dataItem))
        }

        if (type == atlasFeedHash) {
            return AtlasFeedItemCVM(MapConverter.cast(dataItem), this)
        }

        return FeedItemControlViewModel(MapConverter.cast(dataItem), this)
    }

    /**
     * Removes the listener added in onBind before the base cleanup.
     */
    override fun onCleared() {
        MusicListPlayer.getInstance().playingListeners.removeListener(this)
        super.onCleared()
    }
}
