/*
 * Shows the music player's playable items as a vertical list, building each row from a
 * PlayListItemViewBinder and a PlayListItemControlViewModel. Each resetLoading registers a player
 * listener that scrolls to the newly playing item, waiting on the model's doingAnimation flag
 * while it is true, and also scrolls to the current item after the next global layout. onUnbind
 * removes that listener. A main-thread event handler removes deleted ringtone feeds from the
 * model's items.
 */
package com.velbeno.ringtone.home.playlist

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.kwai.app.common.utils.doOnGlobalLayout
import com.kwai.app.component.music.MusicPlayerManager
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.PlayerCallbacks
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.ringtone.controlviews.common.RefreshableListControlView
import com.kwai.app.ringtone.controlviews.common.RefreshableListControlViewModel
import com.kwai.common.list.adapter.BaseListAdapter
import com.kwai.kt.extensions.clearAdapter
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.mvvm.AbstractViewBinder
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.share.event.RingtoneEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.utility.Log
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayListAdapter(rootView: AppTipsRecyclerViewContainer) : RefreshableListControlView<PlayableItem<*>>(rootView) {

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.isFocusable = false
    }

    override fun createViewHolder(viewGroup: ViewGroup, viewType: Int): AbstractViewBinder<out ListItemViewModel<PlayableItem<*>>, out View> {
        Log.debug(BaseListAdapter.TAG, "onCreateViewHolder create:$viewType")
        return PlayListItemViewBinder(viewGroup)
    }

    override fun createViewModel(viewGroup: ViewGroup, viewType: Int): ListItemViewModel<PlayableItem<*>> {
        return PlayListItemControlViewModel()
    }

    override fun resetLoading() {
        // The adapter is emptied before the base reset runs, so old rows are gone before loading
        // starts again.
        clearAdapter()
        super.resetLoading()
        // Registered with this view as the key, which is the same key onUnbind passes to
        // unregister.
        MusicPlayerManager.instance().callbacks.register(this, object : PlayerCallbacks.Listener {
            override fun onPlayableChanged(previous: PlayableItem<*>?, current: PlayableItem<*>?) {
                if (getModel() != null) {
                    // b is the row of the new item; a negative index means it is not in the list,
                    // so nothing scrolls. When the model is animating, the scroll runs on each
                    // later doingAnimation value, using the b captured here.
                    adapter.indexOf(current).let { b ->
                        if (b >= 0) {
                            // While the list is animating, wait for the animation state to change before scrolling
                            if ((getModel() as RefreshableListControlViewModel<*>).doingAnimation.value!! as Boolean) {
                                (getModel() as RefreshableListControlViewModel<*>).doingAnimation.addObserver(lifecycleOwner, Observer<Boolean> { recyclerView.scrollToPosition(b) })
                            } else {
                                recyclerView.scrollToPosition(b)
                            }
                        }
                    }
                }
            }
        })
        // Waits for a layout pass before scrolling, so the reloaded rows exist when the list moves
        // to the current item.
        recyclerView.doOnGlobalLayout(ViewTreeObserver.OnGlobalLayoutListener {
            val a = adapter.indexOf(MusicPlayerManager.instance().currentItem())
            recyclerView.scrollToPosition(a)
        })
    }

    override fun onUnbind() {
        super.onUnbind()
        // Stops the player listener from scrolling this list after it is unbound.
        MusicPlayerManager.instance().callbacks.unregister(this)
    }

    /**
     * Runs on the main thread because it changes the model's items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RingtoneEvent) {
        when (event.op) {
            RingtoneOp.DELETE_POST -> {
                val items = (model as RefreshableListControlViewModel<PlayableItem<*>>?)?.items?.value
                val iterator = items?.iterator()
                // Every match is removed, not only the first: with ids [1, 2, 1] and a deleted
                // feed id of 1, the list becomes [2]. The same list is then assigned back to the
                // model.
                while (iterator != null && iterator.hasNext()) {
                    if ((iterator.next().realItem as? RingtoneFeed)?.id == event.feed.id) {
                        iterator.remove()
                    }
                }
                (model as RefreshableListControlViewModel<PlayableItem<*>>?)?.items?.value = items
            }
        }
    }
}
