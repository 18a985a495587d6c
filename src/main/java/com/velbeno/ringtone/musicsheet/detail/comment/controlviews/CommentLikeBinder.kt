/*
 * Drives a comment's like button: each bind draws the icon and count from the bound comment and
 * installs a click handler. The handler logs, calls the like or unlike extension and redraws the
 * icon at once, or opens the login dialog for a guest. A single bus subscription, made on the
 * first bind with a comment, then keeps the icon and count in step with like events for whichever
 * comment is bound at that moment.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import android.graphics.drawable.Drawable
import android.view.View
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.AnimIconTextButton
import com.velbeno.gifshow.rxbus.event.CommentLikeEvent
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.LoginFragment
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.ringtone.createLogBundle
import com.velbeno.ringtone.ringtone.musicSheetLike
import com.velbeno.ringtone.ringtone.musicSheetUnlike
import com.velbeno.utility.StringUtils
import io.reactivex.functions.Consumer

/**
 * 控制评论点赞按钮的状态
 */
class CommentLikeBinder(
    private val notLikeDrawable: Drawable,
    private val commentLikeView: AnimIconTextButton
) : BaseControlView<SimpleItemViewModel<RingtoneComment?>, View>() {
    override fun createRootView() = commentLikeView

    // One like-event subscription serves every rebind, since it reads the currently bound item.
    private var likeEventSubscribed = false

    override fun onBindViewModel(vm: SimpleItemViewModel<RingtoneComment?>) {
        // The click handler captures this comment, so a tap acts on the item bound when the
        // listener was set, and each rebind replaces the listener.
        val comment = viewModel!!.item
        if (comment != null) {
            commentLikeView.setOnClickListener {
                // Taps are ignored while no activity is attached, because the login dialog needs
                // one.
                if (fragmentActivity != null) {
                    if (AccountManager.getInstance().hasLogin()) {
                        commentLikeView.iconView.apply {
                            isClickable = false
                        }
                        if (!comment.isLiked) {
                            // 从未点赞转为点赞状态
                            BizLogProxy.logEventWithParams(
                                "COMMENT_LIKE", comment.createLogBundle()
                            )
                            comment.musicSheetLike()
                            // The icon flips right away without waiting for any event; only a new
                            // like plays the animation.
                            updateLikeState(true)
                            commentLikeView.playAnimation()
                        } else {
                            BizLogProxy.logEventWithParams(
                                "COMMENT_UNLIKE",
                                comment.createLogBundle()
                            )
                            comment.musicSheetUnlike()
                            updateLikeState(false)
                        }
                    } else {
                        LoginFragment().show(fragmentActivity!!)
                    }
                }
            }
            // Redrawn on every bind so a recycled view never shows the previous comment's state.
            updateLikeState(comment.isLiked)
            commentLikeView.setText(StringUtils.formatCount(comment.likeCount))
            if (!likeEventSubscribed) {
            likeEventSubscribed = true
            RxRequests.subscribe(
                RxEventBus.RxBusHolder.toObservable(CommentLikeEvent::class.java),
                Consumer<CommentLikeEvent> {
                    // Reads the current item instead of the captured one, so the one subscription
                    // follows every rebind.
                    val currentComment: RingtoneComment? = this@CommentLikeBinder.viewModel?.item
                    if (currentComment != null && currentComment.commentId == it.comment.commentId) {
                        // The icon changes only when the state differs, but the count text is
                        // refreshed for every matching event.
                        if (currentComment.isLiked != it.isLiked) {
                            currentComment.isLiked = it.isLiked
                            updateLikeState(currentComment.isLiked)
                        }
                        commentLikeView.setText(StringUtils.formatCount(currentComment.likeCount))
                    }
                })
            }
        }
    }

    /**
     * Null leaves the icon as it is; true shows the filled icon tinted with the given color, false
     * restores the drawable passed to the constructor.
     */
    private fun updateLikeState(liked: Boolean?) {
        if (liked != null) {
            if (liked) {
                commentLikeView.setIconDrawableWithColors(
                    R.drawable.icon_universal_like_light_fills,
                    R.color.color_FF2D55, 0)
            } else {
                commentLikeView.setIconDrawable(notLikeDrawable)
            }
        }
    }
}
