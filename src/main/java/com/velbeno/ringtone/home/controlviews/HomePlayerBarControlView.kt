/*
 * Home screen variant of the bottom player bar: reload subscribes to EventBus, gives the pager an
 * empty click listener and opens the play list from its trigger, while unbind unsubscribes.
 * Tapping a bound player item opens a ringtone detail screen, and a delete event removes that feed
 * from the bar's items.
 */
package com.velbeno.ringtone.home.controlviews

import android.support.v4.app.FragmentActivity
import android.view.View
import com.kwai.app.common.utils.getContextComponent
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.controlviews.BottomPlayerBarControlView
import com.kwai.app.component.music.controlviews.PlayerItemControlViewModel
import com.kwai.kt.extensions.putSerializableArg
import com.kwai.kt.extensions.registerEventBus
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.playlist.PlayListFragment
import com.velbeno.ringtone.ringtone.RingtoneDetailFragment
import com.velbeno.ringtone.share.event.RingtoneEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomePlayerBarControlView : BottomPlayerBarControlView {

    constructor(rootView: View) : super(rootView)

    /**
     * Height overrides the root view's layout params, which must already exist.
     */
    constructor(rootView: View, height: Int) : this(rootView) {
        rootView.layoutParams.height = height
    }

    override fun reload() {
        // Pairs with the unregister call in unbind.
        registerEventBus(this)
        super.reload()
        // An empty listener makes taps on the pager get consumed with no action.
        viewPager.setOnClickListener(NoOpOnClickListener)
        playListTriggerView.setOnClickListener {
            activity?.let {
                PlayListFragment().show(it)
            }
        }
    }

    override fun unbind() {
        EventBus.getDefault().unregister(this)
        super.unbind()
    }

    override fun onPlayerItemBound(view: View, viewModel: PlayerItemControlViewModel) {
        view.findViewById<View>(R.id.itemClickView).setOnClickListener {
            // Only items wrapping a RingtoneFeed open the detail screen.
            if (viewModel.playableItem?.realItem is RingtoneFeed) {
                val detailFragment = RingtoneDetailFragment().putSerializableArg("playerModel", viewModel.copy())
                detailFragment.show(rootView.getContextComponent() as FragmentActivity)
            }
        }
    }

    object NoOpOnClickListener : View.OnClickListener {
        override fun onClick(view: View) {}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RingtoneEvent) {
        when (event.op) {
            RingtoneOp.DELETE_POST -> {
                // Copies the current items, removes every entry whose feed id matches the deleted
                // feed, then assigns the new list so observers see it; a null model or items value
                // throws here.
                val items = model?.items?.value!!.toMutableList()
                val it = items.iterator()
                while (it.hasNext()) {
                    val ringtoneFeed = (it.next() as? PlayableItem<*>)?.realItem as? RingtoneFeed
                    if (ringtoneFeed?.id == event.feed.id) {
                        it.remove()
                    }
                }
                model?.items?.value = items
            }
            else -> {
            }
        }
    }

}
