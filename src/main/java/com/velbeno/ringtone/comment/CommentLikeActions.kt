/*
 * Lets the user like or unlike a comment and shows the change before the server answers. Each
 * extension first sets mLiked, changes mLikedCount and posts a CommentLikeItem on the event bus,
 * so bound views redraw at once. It then sends the request through SlideFeedsChannel. On success
 * it posts the same item again. On error it reverses the count change and posts the opposite
 * state. The subscription is handed to RxDisposables.
 */
package com.velbeno.ringtone.comment

import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.middleware.imp.model.Comment
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.ringtone.comment.item.CommentLikeItem
import com.velbeno.utility.GlobalConfig
import io.reactivex.functions.Consumer

private const val KEY_RINGTONE_ID = "ringtoneId"
private const val KEY_ROOT_COMMENT_ID = "rootCommentId"

private const val KEY_COMMENT_ID = "commentId"
private const val KEY_COMMENT_USER_ID = "commentUserId"

/**
 * Example: a comment at 4 likes shows 5 at once. If the request fails, the count goes back to 4
 * and listeners receive isLiked false.
 */
fun Comment.doLike() {
    mLiked = true
    mLikedCount++
    RxEventBus.RxBusHolder.post(CommentLikeItem(this, true))
    val disposable = SlideFeedsChannel.likeComment(mCommentId).subscribe(
        Consumer {
            RxEventBus.RxBusHolder.post(CommentLikeItem(this, true))
        },
        object : ErrorConsumer(GlobalConfig.CONTEXT) {
            override fun handleError(throwable: Throwable) {
                super.handleError(throwable)
                // 出错的话回滚
                this@doLike.mLikedCount--
                RxEventBus.RxBusHolder.post(CommentLikeItem(this@doLike, false))
            }
        }
    )
    RxDisposables.add(disposable)
}

/**
 * Mirror of doLike: a failed request adds the like back to the count and posts isLiked true.
 */
fun Comment.doUnlike() {
    mLiked = false
    mLikedCount--
    RxEventBus.RxBusHolder.post(CommentLikeItem(this, false))
    val disposable = SlideFeedsChannel.unlikeComment(mCommentId).subscribe(
        Consumer {
            RxEventBus.RxBusHolder.post(CommentLikeItem(this, false))
        },
        object : ErrorConsumer(GlobalConfig.CONTEXT) {
            override fun handleError(throwable: Throwable) {
                super.handleError(throwable)
                // 出错的话回滚
                this@doUnlike.mLikedCount++
                RxEventBus.RxBusHolder.post(CommentLikeItem(this@doUnlike, true))
            }
        }
    )
    RxDisposables.add(disposable)
}
