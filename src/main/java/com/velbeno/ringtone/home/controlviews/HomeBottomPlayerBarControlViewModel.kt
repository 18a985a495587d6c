/*
 * Extends the music bottom player bar for the home screen: the playlist button opens
 * PlayListFragment and each item opens a RingtoneDetailFragment. While bound, it listens on RxBus
 * for RingtoneFeedOpEvent and drops deleted feeds from the bar's item list; unbind disposes that
 * subscription before the superclass unbinds.
 */
package com.velbeno.ringtone.home.controlviews

import android.support.v4.app.FragmentActivity
import android.view.View
import com.kwai.app.common.utils.RxUtils2
import com.kwai.app.common.utils.ViewUtils
import com.kwai.app.component.music.controlviews.BottomPlayerBarControlView
import com.kwai.app.component.music.controlviews.BottomPlayerBarControlViewModel
import com.kwai.app.component.music.controlviews.PlayerItemControlViewModel
import com.kwai.kt.extensions.putSerializableArg as putSerializableArgument
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.rxbus.RxBus
import com.velbeno.gifshow.rxbus.event.RingtoneFeedOpEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.playlist.PlayListFragment
import com.velbeno.ringtone.ringtone.RingtoneDetailFragment
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.Serializable

class HomeBottomPlayerBarControlViewModel : BottomPlayerBarControlView {

    private var feedOpDisposable: Disposable? = null

    constructor(rootView: View) : super(rootView) {}

    /**
     * The height is set after the primary constructor runs, so the root view must already have
     * layoutParams.
     */
    constructor(rootView: View, height: Int) : this(rootView) {
        rootView.layoutParams.height = height
    }

    object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {}
    }

    override fun bindEvents() {
        super.bindEvents()
        // Setting a listener makes the bar clickable, so taps on its background are consumed there
        // and do nothing.
        bottomBarView.setOnClickListener(NoOpClickListener)
        playlistButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val activity = hostActivity
                if (activity != null) {
                    PlayListFragment().show(activity)
                }
            }
        })
        // Only DELETE_POST is handled: items whose RingtoneFeed id equals the event feed's id are
        // removed in place, then the list is written back to items, e.g. removing id 42 from [41,
        // 42, 42] leaves [41].
        feedOpDisposable = RxUtils2.subscribeSafely(RxBus.observeEvent(RingtoneFeedOpEvent::class.java), Consumer<Any> { event ->
            val op = event as RingtoneFeedOpEvent?
            when (op!!.op) {
                RingtoneOp.DELETE_POST -> {
                    val items = (listModel as BottomPlayerBarControlViewModel?)?.items?.value
                    val iterator = items!!.iterator()
                    while (iterator.hasNext()) {
                        val feed = iterator.next().realItem as? RingtoneFeed
                        if (feed?.id == op.feed.id) {
                            iterator.remove()
                        }
                    }
                    (listModel as BottomPlayerBarControlViewModel?)?.items?.value = items
                }
                else -> {
                }
            }
        })

    }

    override fun unbind() {
        // Disposing first stops later events from editing the item list after the bar is unbound.
        feedOpDisposable?.dispose()
        super.unbind()
    }

    override fun bindItemView(itemView: View, itemVM: PlayerItemControlViewModel) {
        itemView.findViewById<View>(R.id.itemClickView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only items wrapping a RingtoneFeed open the detail page, which receives
                // cloneModel()'s result under the "playerModel" key.
                if (itemVM != null && itemVM.playableItem?.realItem is RingtoneFeed) {
                    val fragment: RingtoneDetailFragment? = RingtoneDetailFragment().putSerializableArgument("playerModel", itemVM.cloneModel() as Serializable)
                    fragment!!.show(ViewUtils.getActivity(rootView) as FragmentActivity?)
                }
            }
        })
    }

}
