/*
 * Extends the bottom player bar so tapping its parts opens ringtone screens, and keeps its item
 * list in step with deletions. reload subscribes to the event bus and wires the clicks, and unbind
 * unsubscribes, so the two must stay paired. Each bound player item opens a detail fragment when
 * tapped, but only if it wraps a RingtoneFeed. Delete events then remove matching feeds from the
 * model's item list on the main thread.
 */
package com.velbeno.ringtone.home.controlviews

import android.support.v4.app.FragmentActivity
import android.view.View
import com.kwai.app.common.utils.getActivity
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.controlviews.BottomPlayerBarControlView
import com.kwai.app.component.music.controlviews.PlayerItemControlViewModel
import com.kwai.kt.extensions.registerEventBus
import com.kwai.kt.extensions.putSerializableArg as withArgument
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.playlist.PlayListFragment
import com.velbeno.ringtone.ringtone.RingtoneDetailFragment as PlayerFragment
import com.velbeno.ringtone.share.event.RingtoneEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import java.io.Serializable
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus

class BottomPlayerBarView : BottomPlayerBarControlView {

  constructor(rootView: View) : super(rootView)

  /**
   * The root view's layoutParams must already be set, because the height is written into them in
   * place.
   */
  constructor(rootView: View, height: Int) : this(rootView) {
    rootView.layoutParams.height = height
  }

  override fun reload() {
    registerEventBus()
    super.reload()
    // The listener ignores every click, so a tap on the pager does nothing.
    viewPager.setOnClickListener(NoOpClickListener)
    playListTriggerView.setOnClickListener {
      // When no activity can be found, the tap is ignored and no playlist opens.
      activity?.let { activity ->
        PlayListFragment().show(activity)
      }
    }
  }

  override fun unbind() {
    EventBus.getDefault().unregister(this)
    super.unbind()
  }

  override fun onPlayerItemBound(view: View, viewModel: PlayerItemControlViewModel) {
    view.findViewById<View>(R.id.itemClickView).setOnClickListener {
      val playableItem = viewModel.playableItem
      // A null playable item, or a real item of any other type, makes the tap do nothing.
      if (playableItem?.realItem is RingtoneFeed) {
        // The fragment gets a copy of the view model under "playerModel", not the bound instance.
        val fragment = PlayerFragment().withArgument("playerModel", viewModel.copy() as Serializable)
        fragment.show(rootView.getActivity() as FragmentActivity)
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: RingtoneEvent) {
    when (event.op) {
      RingtoneOp.DELETE_POST -> {
        // A mutable copy is edited and then assigned back, so observers see one new list; a null
        // model or list throws here.
        val items = model?.items?.value!!.toMutableList()
        val each = items.iterator()
        while (each.hasNext()) {
          val realItem = (each.next() as? PlayableItem<*>)?.realItem
          // Every item whose feed id matches is removed, so duplicates are dropped too.
          if ((realItem as? RingtoneFeed)?.id == event.feed.id) {
            each.remove()
          }
        }
        model?.items?.value = items
      }
      else -> {}
    }
  }

}

private object NoOpClickListener : View.OnClickListener {
  override fun onClick(view: View) {}
}
