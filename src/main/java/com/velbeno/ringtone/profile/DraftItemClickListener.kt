/*
 * Handles taps on one draft row: it starts a bounds transition over the list, then either moves
 * the selection to the tapped row and starts playback, or toggles play and pause if that row is
 * already selected. The selected index lives in DraftListFragment and is read and written through
 * its companion accessors, so it is shared with the fragment's player callback.
 */
package com.velbeno.ringtone.profile

import android.support.transition.Transition
import android.support.transition.TransitionListenerAdapter
import android.view.View
import android.view.ViewGroup
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.kt.extensions.beginBoundsTransition
import com.velbeno.media.AudioFile
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.profile.controlviews.DraftItemControlViewModel

class DraftItemClickListener(private val model: DraftItemControlViewModel, private val fragment: DraftListFragment,
							 private val currentItem: PlayableItem<*>?, private val itemVM: ListItemViewModel<PlayableItem<AudioFile>>,
							 private val itemCV: ViewPresenter<out ListItemViewModel<PlayableItem<AudioFile>>, out View>) : View.OnClickListener {

	override fun onClick(view: View) {
		val recyclerView = fragment.recyclerView
		val listControlView = fragment.itemControlView
		// Animate bounds changes only when the list is laid out in a ViewGroup
		val bounds = if (recyclerView is ViewGroup && listControlView != null) {
			beginBoundsTransition(listControlView, recyclerView, *IntArray(0))
		} else null
		// The relayout runs on both end and cancel so the list settles whichever way the animation
		// finishes; when no transition was started, no listener is added.
		bounds?.addListener(object : TransitionListenerAdapter() {
			override fun onTransitionCancel(transition: Transition) {
				fragment.recyclerView.requestLayout()
			}

			override fun onTransitionEnd(transition: Transition) {
				fragment.recyclerView.requestLayout()
			}
		})
		val selected = (itemVM as DraftItemControlViewModel).selected.value!!
		if (!selected) {
			// A negative index, such as the initial -1, means there is no previously selected row
			// to clear before selecting this one.
			if (DraftListFragment.getSelectedIndex(fragment) >= 0) {
				DraftListFragment.getItemControlView(fragment)?.getItemViewAt(DraftListFragment.getSelectedIndex(fragment))?.model?.let {
					(it as? DraftItemControlViewModel)?.selected?.value = false
				}
			}
			(itemVM as DraftItemControlViewModel).selected.value = true
			(itemVM as DraftItemControlViewModel).playerControl.play()
			DraftListFragment.setSelectedIndex(fragment, model.position.value!!)
		} else {
			if (!(itemVM as DraftItemControlViewModel).playerControl.playingState.value!!) {
				(itemVM as DraftItemControlViewModel).playerControl.play()
			} else {
				(itemVM as DraftItemControlViewModel).playerControl.pause()
			}
		}
	}
}
