/*
 * Item view model for an atlas feed, which binds an image pager, a play button, a like-animation
 * slot and the author panel as children. onItemVisible and onItemHidden drive one main-thread
 * Handler that starts playback, auto-advances images and times the view for logging. Each call
 * first clears every pending post, and onCleared does the same, so nothing runs after cleanup.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.os.Handler
import android.os.Looper
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.controlviews.PlayerItemControlViewModel
import com.velbeno.mvvm.EmptyViewModel
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.AtlasFeed
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.interact.increasePlayCount
import com.velbeno.ringtone.log.atlas.logPlay
import com.velbeno.ringtone.log.atlas.logPlayEnd
import com.velbeno.ringtone.slideFeeds.atlas.AtlasImagePagerCVM

class AtlasFeedItemCVM(playableAtlasFeed: PlayableItem<AtlasFeed>, private val listCVM: PlayableFeedsListControlViewModel): SimpleItemViewModel<PlayableItem<out AtlasFeed>>(playableAtlasFeed) {

    val playerControl = PlayerItemControlViewModel(item as PlayableItem<Any>, listCVM)
    val atlasImagePagerCVM = AtlasImagePagerCVM()

    /**
     * Read by the auto-scroll task on each tick; once false, the task stops rescheduling until
     * onItemVisible posts it again.
     */
    var isActive = true

    init {
        addChild(R.id.atlasViewPager, atlasImagePagerCVM)
        addChild(R.id.playButton, playerControl)
        addChild(R.id.likeAnimContainer, EmptyViewModel())
        addChild(R.id.authorDetailPanel, SimpleItemViewModel<UserProfile>(playableAtlasFeed.realItem.author))
    }

    override fun onBind() {
        super.onBind()
        atlasImagePagerCVM.setAtlasItems(item.realItem.atlasStoreItems)
    }

    override fun onCleared() {
        handler.removeCallbacksAndMessages(null)
        super.onCleared()
    }

    private val handler = Handler(Looper.getMainLooper())

    // Advances the atlas pager every 3 seconds while the item is active
    private val autoScrollTask = object: Runnable {
        override fun run() {
            if(isActive) {
                // With one image or none, nothing advances and the task is not reposted. Three
                // images at index 2 go to (2+1)%3 = 0, wrapping to the first.
                if (item.realItem.atlasStoreItems.size > 1) {
                    val atlasIndex = atlasImagePagerCVM.selectedIndex.value!!
                    atlasImagePagerCVM.selectedIndex.value = (atlasIndex + 1) % item.realItem.atlasStoreItems.size
                    handler.postDelayed(this, 3000)
                }
            }
        }
    }

    private var startTime = 0L

    fun onItemVisible() {
        handler.removeCallbacksAndMessages(null)
        // Only a false value starts the sequence; null does nothing. The delayed task checks again
        // before play(), since playback may start within the 300 ms.
        if(playerControl.playing.value == false) {
            startTime = System.currentTimeMillis()
            item.realItem.logPlay()
            item.realItem.increasePlayCount()
            handler.postDelayed(object: Runnable {
                override fun run() {
                    if(playerControl.playing.value == false) {
                        playerControl.play()
                    }
                }
            }, 300)
            handler.postDelayed(autoScrollTask, 3000)
        }
    }

    fun onItemHidden() {
        handler.removeCallbacksAndMessages(null)
        if(playerControl.playing.value == true) {
            playerControl.pause2()
        }
        // Zero means no view is open, so a second hide without a new show logs nothing. Shown at
        // 10,000 ms and hidden at 14,500 ms, it logs 4,500.
        if(startTime > 0) {
            item.realItem.logPlayEnd(System.currentTimeMillis() - startTime)
            startTime = 0
        }
    }
}
