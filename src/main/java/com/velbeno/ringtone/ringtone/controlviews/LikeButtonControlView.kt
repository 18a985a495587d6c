/*
 * Drives the like button for one ringtone feed. It shows a filled, tinted icon when the feed is
 * liked and the supplied drawable when it is not, and it toggles the like on click. A click logs
 * the given tag. For a logged-in user it then calls doLike (with the button animation) or
 * doUnlike, and for a logged-out user it shows the login dialog. The click handler never sets the
 * icon; the icon follows add-like and remove-like bus events that carry this feed's id, and those
 * events also update the feed's isLiked flag. Both subscriptions are made on bind and disposed on
 * unbind.
 */
package com.velbeno.ringtone.ringtone.controlviews

import android.graphics.drawable.Drawable
import android.view.View
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.AnimIconTextButton
import com.velbeno.gifshow.rxbus.event.AddLikeRingtoneFeedEvent
import com.velbeno.gifshow.rxbus.event.RemoveLikeRingtoneFeedEvent
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.LoginFragment
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.log.ringtone.doLike
import com.velbeno.ringtone.log.ringtone.doUnlike
import com.velbeno.ringtone.log.ringtone.genLogBaseBundle
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class LikeButtonControlView(private val notLikeDrawable: Drawable,
                            private val likeCountView: AnimIconTextButton,
                            private val clickTag: String) : BaseControlView<SimpleItemViewModel<RingtoneFeed>, View>() {
    override fun createRootView(): View = likeCountView

    override fun onBindViewModel(vm: SimpleItemViewModel<RingtoneFeed>) {
        super.onBindViewModel(vm)
        val ringtoneFeed = vm.item

        // Initial state comes from the feed. A null isLiked leaves the icon as it is.
        updateLikeIcon(ringtoneFeed.isLiked)
        likeCountView.setOnClickListener {
            // Clicks are ignored once the view has no activity, which the login dialog also needs.
            fragmentActivity ?: return@setOnClickListener
            BizLogProxy.logEventWithParams(clickTag, ringtoneFeed.genLogBaseBundle())
            if (AccountManager.getInstance().hasLogin()) {
                // Only a like plays the animation; an unlike does not.
                if (!ringtoneFeed.isLiked) {
                    likeCountView.playAnimation()
                    ringtoneFeed.doLike()
                } else {
                    ringtoneFeed.doUnlike()
                }
            } else {
                LoginFragment().show(fragmentActivity!!)
            }
        }
        // Each bind overwrites both subscription fields, and only unbind disposes them, so every
        // bind must be matched by an unbind. Events with a null id or another feed's id are
        // ignored.
        addLikeSubscription = RxRequests.subscribe(RxEventBus.RxBusHolder.get<AddLikeRingtoneFeedEvent>(AddLikeRingtoneFeedEvent::class.java),
                Consumer { addLikeRingtoneFeedEvent: AddLikeRingtoneFeedEvent ->
                    addLikeRingtoneFeedEvent.feedId?.let {
                        if (it == ringtoneFeed?.id) {
                            ringtoneFeed.isLiked = true
                            updateLikeIcon(ringtoneFeed.isLiked)
                        }
                    }
                })
        removeLikeSubscription = RxRequests.subscribe(RxEventBus.RxBusHolder.get<RemoveLikeRingtoneFeedEvent>(RemoveLikeRingtoneFeedEvent::class.java),
                Consumer { removeLikeRingtoneFeedEvent: RemoveLikeRingtoneFeedEvent ->
                    removeLikeRingtoneFeedEvent.feedId?.let {
                        if (it == ringtoneFeed?.id) {
                            ringtoneFeed.isLiked = false
                            updateLikeIcon(ringtoneFeed.isLiked)
                        }
                    }
                })
    }

    private fun updateLikeIcon(isLiked: Boolean?) {
        // Null means the like state is unknown, and the current icon is kept.
        if (isLiked == null) {
            return
        }
        if (isLiked) {
            // The liked icon is a fixed resource tinted with color_FF2D55. The unliked icon is the
            // drawable passed to the constructor.
            likeCountView.setIconDrawableWithColors(R.drawable.icon_universal_like_light_fills, R.color.color_FF2D55, 0)
        } else {
            likeCountView.setIconDrawable(notLikeDrawable)
        }
    }

    /**
     * Hold the current binding's bus subscriptions until unbind.
     */
    private var addLikeSubscription: Disposable? = null
    private var removeLikeSubscription: Disposable? = null

    override fun unbind() {
        super.unbind()
        // The safe calls make this a no-op when unbind runs without an earlier bind.
        addLikeSubscription?.dispose()
        removeLikeSubscription?.dispose()
    }
}
