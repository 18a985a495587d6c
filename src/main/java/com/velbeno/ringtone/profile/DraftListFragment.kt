/*
 * Lists locally stored ringtones above a bottom player bar and highlights the row that matches the
 * playing item. requestData turns the local media list into one final cursor page, and bindItem
 * gives each row the full list as its playlist plus a click listener. selectedIndex is updated
 * both by row clicks and by the player's item-change callback, which is registered in
 * onViewCreated and removed in onDestroyView.
 */
package com.velbeno.ringtone.profile

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.kwai.app.common.utils.delay
import com.kwai.app.component.music.MusicCallbacks
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.controlviews.BottomPlayerBarControlViewModel
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.ringtone.controlviews.common.RefreshableListControlViewModel
import com.kwai.app.ringtone.controlviews.common.SimpleTitleBarControlViewModel
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.retrofit.response.CursorResponse
import com.solmetix.android.ringtone.R
import com.velbeno.media.AudioFile
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.download.RingtoneDownloadManager
import com.velbeno.ringtone.home.controlviews.HomePlayerBarControlView
import com.velbeno.ringtone.profile.controlviews.DraftItemControlView
import com.velbeno.ringtone.profile.controlviews.DraftItemControlViewModel
import com.velbeno.ringtone.recyclerfragment.BaseRecyclerFragment
import com.velbeno.utility.DisplayUtils
import com.velbeno.utility.ResourceUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList

class DraftListFragment : BaseRecyclerFragment<CursorResponse<PlayableItem<AudioFile>>, PlayableItem<AudioFile>>() {
	/**
	 * Index of the row last marked selected, or -1 before any; the click listener reads it to
	 * deselect that row first.
	 */
	private var selectedIndex = -1
	override fun hasTitleBar(titleBarControlViewModel: SimpleTitleBarControlViewModel): Boolean {
		titleBarControlViewModel.title.value = ResourceUtils.getString(R.string.local_ringtone)
		return true
	}


	override fun getLayoutId(): Int {
		return R.layout.frag_draft_list
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		controlViewProvider().bind(HomePlayerBarControlView(view.findViewById(R.id.playerRootView),
				DisplayUtils.dpToPx(activity, 50f)), BottomPlayerBarControlViewModel())
		// When the player switches items, the old item's row is deselected and the new one's
		// selected, so the highlight follows playback started anywhere; items not found in the
		// list (index -1) are skipped.
		MusicListPlayer.getInstance().itemListeners.observeFresh(this, object : MusicCallbacks.PlayableChangeListener {
			override fun onChanged(lastItem: PlayableItem<*>?, currentItem: PlayableItem<*>?) {
				val model = listViewModel
				val list = if (model != null) {
					model.items.value
				} else null
				if (list != null) {
					val lastIndex = list.indexOf(lastItem)
					if (lastIndex >= 0) {
						val lastControl = itemControlView?.getItemViewAt(lastIndex)
						val lastModel = lastControl?.model
						if (lastModel is DraftItemControlViewModel) {
							lastModel.selected.value = false
						}
					}
					val index = list.indexOf(currentItem)
					if (index >= 0) {
						val control = itemControlView?.getItemViewAt(index)
						val viewModel = control?.model
						if (viewModel is DraftItemControlViewModel) {
							viewModel.selected.value = true
							this@DraftListFragment.selectedIndex = index
						}
					}
				}
			}
		})
	}

	override fun onDestroyView() {
		// Removes the player callback registered for this fragment in onViewCreated.
		MusicListPlayer.getInstance().itemListeners.removeObservers(this)
		super.onDestroyView()
	}

    /**
     * The local list becomes a single final page through CursorResponseMapper, passes through the
     * delay extension with 500L, and is delivered on the main thread where the rows are bound.
     */
    override fun requestData(model: RefreshableListControlViewModel<PlayableItem<AudioFile>>): Observable<CursorResponse<PlayableItem<AudioFile>>> {
		return RingtoneDownloadManager.getInstance().loadLocalMedia().map(CursorResponseMapper).delay(
				500L).observeOn(AndroidSchedulers.mainThread())
	}

	override fun createItemControl(vg: ViewGroup): ViewPresenter<out ListItemViewModel<PlayableItem<AudioFile>>, out View> {
		return DraftItemControlView(vg, itemControlView!!)
	}

	override fun createItemViewModel(vg: ViewGroup): ListItemViewModel<PlayableItem<AudioFile>> {
		return DraftItemControlViewModel()
	}

	override fun bindItem(itemCV: ViewPresenter<out ListItemViewModel<PlayableItem<AudioFile>>, out View>, itemVM: ListItemViewModel<PlayableItem<AudioFile>>) {
		super.bindItem(itemCV, itemVM)
		val currentItem = MusicListPlayer.getInstance().getCurrentPlayable()
		val model = itemVM as DraftItemControlViewModel
		// Each row gets a new ArrayList copy of the whole loaded list as its playlist; the
		// non-null assertion requires items to be loaded before any row binds.
		model.playerControl.setPlayList(ArrayList((listViewModel?.items?.value as List<PlayableItem<AudioFile>>?)!!))
		// A row counts as selected when its underlying AudioFile equals the player's current one,
		// so rebinding a recycled row restores the right highlight.
		val isSelected = (currentItem?.realItem as? AudioFile) == itemVM.item.value?.realItem
		model.selected.value = isSelected
		itemCV.view.setOnClickListener(DraftItemClickListener(model, this, currentItem, itemVM, itemCV))
	}


	companion object {
		internal fun getItemControlView(b: DraftListFragment) = b.itemControlView

		internal fun getSelectedIndex(b: DraftListFragment) = b.selectedIndex

		internal fun setSelectedIndex(b: DraftListFragment, index: Int) {
			b.selectedIndex = index
		}
	}
}
