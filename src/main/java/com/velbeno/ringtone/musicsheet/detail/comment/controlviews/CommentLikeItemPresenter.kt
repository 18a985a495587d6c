/*
 * Binds one comment's like button. On reload it shows the comment's liked state and formatted like
 * count, and wires a click that toggles the like through CommentLikeHelper, or opens a login
 * dialog when no account is logged in. It also subscribes to CommentSelection events on the main
 * thread, so a like change for the same comment id elsewhere updates this item's icon and count.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import android.graphics.drawable.Drawable
import android.view.View
import com.kwai.kt.extensions.registerEventBus
import com.kwai.bizlog.BizLog
import com.kwai.widget.common.AnimIconTextButton
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.LoginDialog
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.ringtone.CommentLikeHelper
import com.velbeno.ringtone.ringtone.data.CommentSelection
import com.velbeno.utility.CountFormatUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentLikeItemPresenter(private val notLikeDrawable: Drawable,
                               private val commentLikeView: AnimIconTextButton)
    : ViewPresenter<SimpleItemViewModel<RingtoneComment>, View>() {

    override fun createView(): View {
        return commentLikeView
    }

    override fun reload() {
        // Registration is what lets onEvent receive CommentSelection updates for this presenter.
        registerEventBus(this)
        model!!.item?.let { comment ->
            commentLikeView.setOnClickListener {
                // The login branch needs a non-null activity, so clicks without one do nothing.
                if (activity == null) return@setOnClickListener
                if (AccountManager.instance.hasLogin()) {
                    commentLikeView.iconView.isClickable = false
                    if (comment.isLiked) {
                        BizLog.instance.logEventWithParams("COMMENT_UNLIKE", CommentLikeHelper.toBundle(comment))
                        CommentLikeHelper.unlikeAlternate(comment)
                        // The icon changes right after the helper call rather than waiting for a
                        // result, so the button reflects the new state at once.
                        updateLikeIcon(false)
                    } else {
                        BizLog.instance.logEventWithParams("COMMENT_LIKE", CommentLikeHelper.toBundle(comment))
                        CommentLikeHelper.likeAlternate(comment)
                        updateLikeIcon(true)
                        commentLikeView.playAnimation()
                    }
                } else {
                    LoginDialog().show(activity!!)
                }
            }
            updateLikeIcon(comment.isLiked)
            commentLikeView.setText(CountFormatUtil.format(comment.likeCount))
        }
    }

    /**
     * A null state leaves the current icon unchanged; true shows the filled drawable with its
     * color, false restores the drawable passed to the constructor.
     */
    fun updateLikeIcon(isLiked: Boolean?) {
        if (isLiked != null) {
            if (isLiked) {
                commentLikeView.setIconDrawableWithColors(R.drawable.icon_universal_like_light_fills, R.color.color_FF2D55, 0)
            } else {
                commentLikeView.setIconDrawable(notLikeDrawable)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommentSelection) {
        model?.item?.let { comment ->
            if (comment.commentId == event.comment.commentId) {
                // Events that carry the state already shown skip the flag and icon update, but the
                // count text is still refreshed.
                if (comment.isLiked != event.selected) {
                    comment.isLiked = event.selected
                    updateLikeIcon(comment.isLiked)
                }
                commentLikeView.setText(CountFormatUtil.format(comment.likeCount))
            }
        }
    }
}
