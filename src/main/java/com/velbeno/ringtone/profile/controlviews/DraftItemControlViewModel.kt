/*
 * Row view model for one draft: it holds a checked flag for selection and a player child built
 * from the same playable item and the owning feeds list.
 */
package com.velbeno.ringtone.profile.controlviews

import com.kwai.app.common.utils.BooleanLiveData
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.controlviews.PlayerItemControlViewModel
import com.velbeno.media.AudioItem
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlViewModel

class DraftItemControlViewModel(item: PlayableItem<out AudioItem>, val pageListControlViewModel2: PlayableFeedsListControlViewModel): SimpleItemViewModel<PlayableItem<out AudioItem>>(item) {

    /**
     * Starts unchecked; all three aliases return this one object, so a change made through any of
     * them is seen by every reader.
     */
    val checkedState = BooleanLiveData(false)
    // The same state under the names the row view and the drafts page read.
    val selected get() = checkedState
    fun getSelectedState() = checkedState
    val feedsListViewModel get() = pageListControlViewModel2
    val playerViewModel = PlayerItemControlViewModel(item as PlayableItem<Any>, pageListControlViewModel2)

    /**
     * Registered in init under the play button id, the player is a child of this row before the
     * first bind.
     */
    init {
        addChild(R.id.playButtonView.toLong(), playerViewModel)
    }

    override fun onBind() {
        super.onBind()

    }

    override fun onCleared() {
        super.onCleared()

    }

}
