/*
 * Posts a top-level comment. It fills a local Comment, fetches the current user and calls the
 * server add, then writes the returned id back and broadcasts the comment on RxBus as a
 * NewCommentItem before emitting it.
 */
package com.velbeno.ringtone.comment

import android.support.annotation.CheckResult
import com.kwai.common.rx.utils.RxBus
import com.kwai.middleware.imp.model.Comment
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.comment.item.NewCommentItem
import io.reactivex.Observable

/**
 * 发送评论
 */
class SendCommentControlViewModel(val objectId: String) : SimpleItemViewModel<String>(objectId) {
    @CheckResult
    fun sendComment(text: String): Observable<Comment> {
        val comment = Comment()
        comment.mObjectId = objectId
        comment.mTimestamp = System.currentTimeMillis()
        comment.mContent = text.replace('\n', ' ')

        // Nothing runs until subscribed, and every step mutates the same comment instance, so each
        // subscription sends and broadcasts it again.
        return AccountManager.INSTANCE.getUserInfo().concatMap {
            comment.mCommentUser = CommentUserMapper.toCommentUser(it.userProfile)
            SlideFeedsChannel.addComment(objectId, text.replace('\n', ' '))
        }.map {
            comment.mCommentId = it.commentId
            RxBus.post(NewCommentItem(comment))
        }.map { userInfo ->
            comment
        }
    }
}
