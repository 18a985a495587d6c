/*
 * Binds one comment's like button: it shows the liked or unliked icon and the formatted like
 * count, and a tap toggles the like for a logged-in user or opens the login dialog for anyone
 * else. Every call to onPostBind drops the previous CommentEvent subscription before reading the
 * new item, so a reused holder only reacts to its current comment. updateLikeIcon is the one place
 * the icon is set, and both the click path and the event path go through it.
 */
package com.velbeno.ringtone.ringtone.controlviews

import android.graphics.drawable.Drawable
import android.view.View
import com.kwai.app.common.utils.EventBus
import com.kwai.common.rx.utils.subscribeOrLog
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.AnimIconTextButton
import com.velbeno.gifshow.rxbus.event.CommentEvent
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.LoginDialogFragment
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.ringtone.likeComment
import com.velbeno.ringtone.ringtone.toBundle
import com.velbeno.ringtone.ringtone.unlikeComment
import com.velbeno.utility.StringUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class CommentLikeViewHolder(
    private val notLikeDrawable: Drawable,
    private val commentLikeView: AnimIconTextButton)
    : BaseControlView<SimpleItemViewModel<RingtoneComment>, View>() {

    /**
     * Holds at most one live bus subscription; it is replaced on each bind.
     */
    private var commentEventDisposable: Disposable? = null

    override fun createView(): View = commentLikeView

    override fun onPostBind() {
        // Disposing happens before the null-item return, so a holder bound to no item stops
        // following the old comment.
        commentEventDisposable?.dispose()
        commentEventDisposable = null
        val comment = viewModel!!.item ?: return

        commentLikeView.setOnClickListener() {
            getHostActivity() ?: return@setOnClickListener

            if (AccountManager.getInstance().hasLogin()) {
                commentLikeView.iconView.isClickable = false

                if (!comment.isLiked) {
                    BizLogProxy.logEventWithParams("COMMENT_LIKE", comment.toBundle())
                    comment.likeComment()
                    // The icon flips right away, but the count text changes only when a matching
                    // CommentEvent arrives.
                    updateLikeIcon(true)
                    commentLikeView.playAnimation()
                }
                else {
                    BizLogProxy.logEventWithParams("COMMENT_UNLIKE", comment.toBundle())
                    comment.unlikeComment()
                    updateLikeIcon(false)
                }
            }
            else {
                LoginDialogFragment().show(getHostActivity()!!)
            }
        }

        updateLikeIcon(comment.isLiked)
        commentLikeView.setText(StringUtils.formatCount(comment.likeCount))
        // Events are matched by commentId, so an event for comment 7 updates only holders showing
        // comment 7. The count text is refreshed on every match, while isLiked and the icon change
        // only when the event's flag differs.
        commentEventDisposable = EventBus.observe<CommentEvent>().subscribeOrLog(Consumer {
            viewModel?.let { model ->
                model.item.let { 
                        item ->
                    if (item != null && item.commentId == it.comment.commentId) {
                        if (item.isLiked != it.flag) {
                            item.isLiked = it.flag
                            updateLikeIcon(item.isLiked)
                        }

                        commentLikeView.setText(StringUtils.formatCount(item.likeCount))
                    }
                }
            }
        })
    }

    private fun updateLikeIcon(liked: Boolean?) {
        // A null state leaves the current icon unchanged.
        liked ?: return
        if (liked == true) {
            commentLikeView.setIconDrawableWithColors(R.drawable.icon_universal_like_light_fills, R.color.color_FF2D55, 0)
        }
        else {
            commentLikeView.iconDrawable = notLikeDrawable
        }
    }
}
