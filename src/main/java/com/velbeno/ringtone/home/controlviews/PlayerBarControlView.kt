/*
 * Adapts the shared bottom player bar for the home page. It opens the playlist sheet, opens the
 * ringtone detail screen for a tapped ringtone item, and drops deleted ringtones from the bar's
 * item list. Event bus registration in reload is paired with unregistration in unbind, and
 * deletions are handled on the main thread as the subscription requests.
 */
package com.velbeno.ringtone.home.controlviews

import android.support.v4.app.FragmentActivity
import android.view.View
import com.kwai.app.common.utils.getActivity
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.controlviews.BottomPlayerBarControlView
import com.kwai.app.component.music.controlviews.PlayerItemControlViewModel
import com.kwai.kt.extensions.putSerializableArgument
import com.kwai.kt.extensions.registerEventBus
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.playlist.PlayListFragment
import com.velbeno.ringtone.ringtone.RingtoneDetailFragment as RingtonePlayerFragment
import com.velbeno.ringtone.share.event.RingtoneEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayerBarControlView : BottomPlayerBarControlView {

    constructor(rootView: View) : super(rootView)

    /**
     * Sets the height on the view's existing layout params, so rootView must already have params
     * attached.
     */
    constructor(rootView: View, height: Int) : this(rootView) {
        rootView.layoutParams.height = height
    }

    override fun reload() {
        registerEventBus(this)

        super.reload()
        // The empty listener makes the pager clickable, so taps on it are consumed and do nothing.
        viewPager.setOnClickListener(PlayerBarNoOpClickListener)
        playListTriggerView.setOnClickListener {
            hostActivity?.let {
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
            viewModel?.let {
                // Only items backed by a RingtoneFeed open the detail screen, which gets a copy of
                // the item model under "playerModel".
                if (it.playableItem?.realItem is RingtoneFeed) {
                    putSerializableArgument(RingtonePlayerFragment(), "playerModel", it.copy() as Serializable)
                            .show(getActivity(this.view) as FragmentActivity)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RingtoneEvent) {
        when (event.op) {
            RingtoneOp.DELETE_POST -> {
                // Throws if the model or its item list is missing.
                val items = (model?.items?.value as MutableList<PlayableItem<*>>?)!!
                // Removing through the iterator drops every matching entry in one pass; for
                // example, ids [5, 7, 5] with deleted id 5 leave [7].
                val it = items.iterator()
                while (it.hasNext()) {
                    val item = it.next()
                    if ((item.realItem as? RingtoneFeed)?.id == event.feed.id) {
                        it.remove()
                    }
                }
                // Assigning the shortened list back is what publishes the change, because the
                // in-place removals alone set no new value.
                model?.items?.value = items
            }
            else -> {}
        }
    }

    private object PlayerBarNoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }
}
