/*
 * Adapts the bottom player bar for the home screen. Binding mutes the inherited play-button click
 * and makes the playlist trigger open PlayListDialogFragment. It also listens for post deletions
 * and removes the deleted ringtone from the view model's play list. Showing the bar schedules a
 * one-time timing-close tip bubble, guarded by a preference flag. Tapping a ringtone item opens
 * its detail page.
 */
package com.velbeno.ringtone.home.controlviews

import android.support.v4.app.FragmentActivity
import android.view.View
import com.kwai.app.component.music.controlviews.BottomPlayerBarControlView
import com.kwai.app.component.music.controlviews.BottomPlayerBarControlViewModel
import com.kwai.app.component.music.controlviews.PlayerItemControlView
import com.kwai.app.component.music.controlviews.PlayerItemControlViewModel
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.app.common.ActivityHelper
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.playlist.PlayListDialogFragment
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.ringtone.RingtoneDetailFragment
import com.velbeno.ringtone.widget.BubblePopWindow
import com.velbeno.utility.ColorUtils
import io.reactivex.functions.Consumer

open class HomeItemControlView : BottomPlayerBarControlView {
    /**
     * This listener swallows clicks and replaces the play-button handler set by the superclass
     * bind.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }
    constructor(rootView: View) : super(rootView)
    /**
     * This changes the height on the root view's existing layoutParams, so the view must already
     * have layout params.
     */
    constructor(rootView: View, height: Int) : this(rootView) {
        rootView.layoutParams.height = height
    }

    override fun onBindViewModel(vm: BottomPlayerBarControlViewModel) {
        super.onBindViewModel(vm)
        playButton.setOnClickListener(NoOpClickListener)
        playListTrigger.setOnClickListener {
            fragmentActivity?.run {
                PlayListDialogFragment().show(this)
            }
        }
        // bindRxEvent ties the event subscription to the owner's lifecycle.
        RxRequests.subscribe(RxEventBus.observeEvent(RingtoneOpEvent::class.java)
                .compose(ownerRxLifecycleProvider.bindRxEvent()),
                Consumer<RingtoneOpEvent> {
                    // Only DELETE_POST is handled; other ops are ignored.
                    when(it.op) {
                        RingtoneOp.DELETE_POST -> {
                            // This throws if no view model or play list is present when a deletion
                            // event arrives.
                            val list = viewModel?.playList!!
                            list.apply {
                                // The explicit iterator allows removal during traversal and drops
                                // every entry whose feed id matches, not just the first.
                                val iterator = this.iterator()
                                while (iterator.hasNext()) {
                                    val realItem = iterator.next().realItem
                                    val ringtoneFeed = realItem as? RingtoneFeed
                                    if (ringtoneFeed?.id == it.feed.id) {
                                        iterator.remove()
                                    }
                                }
                                // The edited list is handed back so the view model's
                                // updatePlayList runs with the removal.
                                viewModel?.updatePlayList(this)
                            }
                        }
                    }
                })
    }

    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        if (visible
                && !PreferenceStore.get("KEY_HAS_SHOW_TIMING_CLOSE_TIP", Boolean::class.java,
                false)) {
            // The flag is written before the delayed post, so the tip is scheduled at most once.
            // If the activity is gone after 200 ms, the tip is lost for good.
            PreferenceStore.putValue("KEY_HAS_SHOW_TIMING_CLOSE_TIP", true)
            rootView.postDelayed({
                fragmentActivity?.run {
                    BubblePopWindow.Builder()
                            .anchor(playListTrigger)
                            .text(ColorUtils.getString(R.string.timing_close_custom_message_tip))
                            .arrowDirection(3)
                            .offset(3)
                            .context(this)
                            .display(2)
                }
            }, 200)

        }
    }

    override fun onBindItem(itemCV: PlayerItemControlView,
                            itemVM: PlayerItemControlViewModel,
                            position: Int) {
        super.onBindItem(itemCV, itemVM, position)
        // Only RingtoneFeed items react; clicks on other item types do nothing. The detail
        // fragment receives itemVM.copy() under "playerModel", and the cast throws if the host is
        // not a FragmentActivity.
        itemCV.rootView.findViewById<View>(R.id.itemClickView).setOnClickListener {
            when (itemVM.item.realItem) {
                is RingtoneFeed -> {
                    FragmentArgs.put(RingtoneDetailFragment(), "playerModel",
                            itemVM.copy()
                    ).show(ActivityHelper.getActivity(rootView) as FragmentActivity)
                }
            }
        }
    }


}
