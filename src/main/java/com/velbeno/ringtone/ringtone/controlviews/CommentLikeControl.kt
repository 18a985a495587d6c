/*
 * Drives a comment's like button and binds it to one comment item. A tap by a logged-in user flips
 * the comment between liked and unliked, logs the action and redraws the icon. A tap by anyone
 * else opens the login dialog and leaves the comment unchanged. An event-bus subscription keeps
 * the icon and count in step with like events for the same comment that other views post, until
 * this view is unbound.
 */
package com.velbeno.ringtone.ringtone.controlviews

import android.graphics.drawable.Drawable
import android.view.View
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.subscribeUntilUnbindView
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
import com.velbeno.ringtone.ringtone.like
import com.velbeno.ringtone.ringtone.unlike
import com.velbeno.utility.StringUtils
import io.reactivex.functions.Consumer

class CommentLikeControl(private val notLikeDrawable: Drawable, private val commentLikeView: AnimIconTextButton) :
    BaseControlView<SimpleItemViewModel<RingtoneComment>, View>() {

    override fun createRootView(): View {
        return commentLikeView
    }

    override fun onBindViewModel(vm: SimpleItemViewModel<RingtoneComment>) {
        // Nothing is wired when the item is null, so the button keeps whatever listener and text
        // it had before.
        viewModel!!.item?.let {comment->
            commentLikeView.setOnClickListener {
                fragmentActivity?.let { activity->
                    if (AccountManager.instance.hasLogin()) {
                        commentLikeView.iconView.isClickable = false
                        // The current `isLiked` value picks the direction: false likes the
                        // comment, true unlikes it. The animation plays only when liking.
                        if (!comment.isLiked) {
                            BizLogProxy.logEventWithParams("COMMENT_LIKE", comment.createLogBundle())
                            comment.like()
                            updateLikeIcon(true)
                            commentLikeView.playAnimation()
                        } else {
                            BizLogProxy.logEventWithParams("COMMENT_UNLIKE", comment.createLogBundle())
                            comment.unlike()
                            updateLikeIcon(false)
                        }
                    } else {
                        LoginFragment().show(activity)
                    }
                }
            }
            // Sets the initial icon and formatted count from the bound comment before any tap or
            // event arrives.
            updateLikeIcon(comment.isLiked)
            commentLikeView.text = StringUtils.formatCount(comment.likeCount)

            // keep the like state in sync with likes made elsewhere on the same comment
            RxEventBus.observe(CommentLikeEvent::class.java)
                .subscribeUntilUnbindView(Consumer {
                    // Reads `viewModel.item` again rather than using the captured comment, so
                    // after a rebind the event is matched against the comment currently bound.
                    // Comments are matched by `commentId`, so events for other comments are
                    // ignored.
                    viewModel?.item?.let { comment ->
                        if (comment.commentId == it.comment().commentId) {
                            // The icon is redrawn only when the liked flag actually changes. The
                            // count text is refreshed for every matching event.
                            if (comment.isLiked != it.isLiked) {
                                comment.isLiked = it.isLiked
                                updateLikeIcon(comment.isLiked)
                            }
                            commentLikeView.text = StringUtils.formatCount(comment.likeCount)
                        }
                    }
                })
        }
    }

    /**
     * A null value leaves the current icon untouched. True draws the filled icon in the liked
     * colour, and false restores the shared unliked drawable.
     */
    private fun updateLikeIcon(isLiked: Boolean?){
        isLiked?.let {
            if (it) {
                commentLikeView.setIconDrawableWithColors(R.drawable.icon_universal_like_light_fills, R.color.color_FF2D55, 0)
            } else {
                commentLikeView.iconDrawable = notLikeDrawable
            }
        }
    }
}
