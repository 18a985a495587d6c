/*
 * Shows the player's queue as a vertical list and keeps the playing item in view. Once bound, it
 * listens to the shared music player for item changes and scrolls to the new item, waiting while
 * the model reports an animation. After layout it scrolls to the player's current item. Delete
 * events from the event bus remove the matching feed from the model's items, and unbind drops the
 * player observers owned by this view.
 */
package com.velbeno.ringtone.home.playlist

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.kwai.app.common.utils.runOnLayout
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.PlayerCallbacks
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.ringtone.controlviews.common.TipsListControlView
import com.kwai.common.recycler.adapter.RecyclerAdapter
import com.kwai.kt.extensions.registerEventBus
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.mvvm.ViewBinder
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.share.event.RingtoneEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.utility.Log
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayListView(rootView: AppTipsRecyclerViewContainer) : TipsListControlView<PlayableItem<*>>(rootView) {

  init {
    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
    recyclerView.isFocusable = false
  }

  override fun createItemControlView(viewGroup: ViewGroup, viewType: Int): ViewBinder<out ListItemViewModel<PlayableItem<*>>, out View> {
    Log.i(RecyclerAdapter.TAG, "onCreateViewHolder create:$viewType")
    return PlayListItemViewHolder(viewGroup)
  }

  override fun createItemViewModel(viewGroup: ViewGroup, viewType: Int): ListItemViewModel<PlayableItem<*>> {
    return PlayListItemControlViewModel()
  }

  override fun onBindView() {
    registerEventBus(this)
    super.onBindView()
    // The listener is registered with this view as owner, which lets removeObservers(this) in
    // unbind detach it.
    MusicListPlayer.getInstance().itemListeners.observe(this, object : PlayerCallbacks.ItemChangeListener {
      override fun onItemChanged(oldItem: PlayableItem<*>?, newItem: PlayableItem<*>?) {
        // Without a model there is no animation flag to check, so the change is ignored.
        val viewCtrl = model ?: return
        val position = adapter.getItemPosition(newItem)
        // A negative position means the new item is not in the adapter, for example a null item or
        // one already deleted, so nothing scrolls.
        if (position >= 0) {
          // While an animation runs, the scroll waits for the flag to turn false. The observer
          // then scrolls once and removes itself.
          if (viewCtrl.isDoingAnimation.value!!) {
            viewCtrl.isDoingAnimation.observeSafely(
                lifecycleOwner,
                object : Observer<Boolean> {
                  override fun onChanged(animating: Boolean?) {
                    if (animating == false) {
                      viewCtrl.isDoingAnimation.removeObserver(this)
                      recyclerView.scrollToPosition(position)
                    }
                  }
                })
          } else {
            recyclerView.scrollToPosition(position)
          }
        }
      }
    })

    recyclerView.runOnLayout(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        // Reads the current item from the player rather than from a change event, so the list
        // opens on what is already playing.
        val playingItem = MusicListPlayer.getInstance().currentPlayable
        val index = adapter.getItemPosition(playingItem)
        recyclerView.scrollToPosition(index)
      }
    })
  }

  override fun unbind() {
    super.unbind()
    // Removes every player item observer owned by this view, including the one added in
    // onBindView.
    MusicListPlayer.getInstance().itemListeners.removeObservers(this)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: RingtoneEvent) {
    when (event.op) {
      RingtoneOp.DELETE_POST -> {
        val viewCtrl = model
        val items = viewCtrl?.items?.value
        // An explicit iterator lets entries be removed while walking the list, which a for-each
        // loop over a mutable list would not allow.
        val it = items?.iterator()
        while (it?.hasNext() == true) {
          val item = it.next().realItem
          // Items whose real item is not a RingtoneFeed give a null id and are kept. For example,
          // deleting feed 7 from [feed 7, other, feed 9] leaves [other, feed 9].
          if ((item as? RingtoneFeed)?.id == event.Feed.id) {
            it.remove()
          }
        }
        // The list was changed in place, so the same list is assigned again to publish the change
        // to observers.
        model?.items?.value = items
      }
    }
  }
}
