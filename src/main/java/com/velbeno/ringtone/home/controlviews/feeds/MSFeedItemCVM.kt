/*
 * Item view model for a music sheet entry, with the same equality-based selection handling as the
 * ringtone feed item. The player control is always created, but it and the like view of the first
 * sample become children only when the sheet has samples.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.arch.lifecycle.Observer
import com.kwai.app.common.utils.BooleanLiveData
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.controlviews.PlayerItemControlViewModel
import com.kwai.app.controlviews.v2.LoadMorePageListCVM
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.MusicSheet

open class MSFeedItemCVM(playableItem: PlayableItem<out MusicSheet>,
                         pageListControlViewModel2: LoadMorePageListCVM)
	: SimpleItemViewModel<PlayableItem<out MusicSheet>>(playableItem), Observer<Any?> {
	val playerControl = PlayerItemControlViewModel(playableItem as PlayableItem<Any>, pageListControlViewModel2)

	val selectedState = BooleanLiveData(false)

	init {
		// child views are only bound when the sheet has a sample to play
		if (!item!!.realItem.samples.isEmpty()) {
			addChild(2131297263L, playerControl)
			addChild(R.id.msSampleLikeNormalView.toLong(), SimpleItemViewModel(item!!.realItem.samples[0]))
		}
	}

	open fun updateSelection(item: PlayableItem<*>?) {
		selectedState.value = this.item == item
	}

	/**
	 * A pushed value that is not a PlayableItem fails the cast; null sets selectedState to false,
	 * since item is non-null here.
	 */
	override fun onChanged(t: Any?) {
		updateSelection(t as PlayableItem<*>?)
	}

	public override fun onCleared() {
		super.onCleared()
		selectedState.value = false
	}
}
