/*
 * Item view model for a ringtone feed entry: it registers a player control and two like views as
 * children, holds the rank display flags, and tracks whether this entry is the selected one. It is
 * itself an Observer, so a selection LiveData can push the current item into onChanged, which sets
 * selectedState by equality.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.arch.lifecycle.Observer
import com.kwai.app.common.utils.BooleanLiveData
import com.kwai.app.common.utils.ResettableLiveData
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.controlviews.PlayerItemControlViewModel
import com.kwai.app.controlviews.v2.LoadMorePageListCVM
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.RingtoneFeed

open class FeedItemControlViewModel(playableItem: PlayableItem<out RingtoneFeed>,
    private val pageListControlViewModel2: LoadMorePageListCVM, showNumRank: Boolean = true, topThreeRank: Boolean = false) :
	SimpleItemViewModel<PlayableItem<out RingtoneFeed>>(playableItem), Observer<Any?> {

	val playerControl = PlayerItemControlViewModel(playableItem as PlayableItem<Any>, pageListControlViewModel2)

	val selectedState = BooleanLiveData(false)

	val showNumRank = ResettableLiveData(showNumRank)
	val topThreeRank = ResettableLiveData(topThreeRank)
	// The lists set the same two flags under these names.
	val likeCountVisible get() = showNumRank
	val likeNormalVisible get() = topThreeRank

	// Index among the ringtone items of the page list
	val positionInList by lazy {
		// Computed once on first read, so later list changes are not reflected. Only playable
		// items wrapping a RingtoneFeed count, so in [ringtone A, atlas B, ringtone C] C gets 1,
		// and an item that is not found gets -1.
		pageListControlViewModel2.itemsOfType(PlayableItem::class.java).filter { it.realItem is RingtoneFeed }.indexOf(item)
	}

	init {
		addChild(2131297443L, playerControl)
		addChild(R.id.likeCountView.toLong(), SimpleItemViewModel(item!!.realItem))
		addChild(R.id.likeNormalView.toLong(), SimpleItemViewModel(item!!.realItem))
	}

	open fun updateSelection(item: PlayableItem<*>?) {
		selectedState.value = this.item == item
	}

	override fun onChanged(t: Any?) {
		updateSelection(t as PlayableItem<*>?)
	}

	public override fun onCleared() {
		super.onCleared()
		selectedState.value = false
	}
}
