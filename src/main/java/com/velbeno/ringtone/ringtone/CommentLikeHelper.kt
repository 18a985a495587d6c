/*
 * Likes and unlikes ringtone comments optimistically. Each call changes isLiked and likeCount at
 * once, posts a CommentSelection on the default EventBus, then sends the request. Success posts
 * the same selection again. Failure passes the error to ErrorToastConsumer, undoes the count
 * change and posts the opposite selection. The object's wrappers expose the alternate pair and the
 * bundle conversion to Java callers as static methods.
 */
package com.velbeno.ringtone.ringtone

import android.os.Bundle
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiServices
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.ringtone.data.CommentSelection
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

/** The sheet comments' like helper; its callers reach it as an object taking the comment. */
object CommentLikeHelper {
    /**
     * JvmStatic with JvmName lets Java call these as static toBundleOf, likeAlternateOf and
     * unlikeAlternateOf.
     */
    @JvmStatic
    @JvmName("toBundleOf")
    fun toBundle(comment: RingtoneComment): Bundle = comment.toBundle()

    @JvmStatic
    @JvmName("likeAlternateOf")
    fun likeAlternate(comment: RingtoneComment) = comment.likeAlternate()

    @JvmStatic
    @JvmName("unlikeAlternateOf")
    fun unlikeAlternate(comment: RingtoneComment) = comment.unlikeAlternate()

/**
 * Example: likeCount 5 shows 6 right away; if the request fails it goes back to 5 and a false
 * selection is posted.
 */
fun RingtoneComment.like() {
    isLiked = true
    likeCount += 1
    // Posted before the request so listeners update without waiting for the server.
    EventBus.getDefault().post(CommentSelection(this, true))
    ApiServices.instance.apiService.likeComment(attachId, commentId)
            .subscribe(Consumer {
                EventBus.getDefault().post(CommentSelection(this, true))
            }, object : ErrorToastConsumer<Throwable>(Application.getAppContext()) {
                override fun handleError(throwable: Throwable) {
                    super.handleError(throwable)
                    likeCount -= 1
                    // this@like names the comment, because a bare this inside the object
                    // expression is the error consumer.
                    EventBus.getDefault().post(CommentSelection(this@like, false))
                }
            })
}

fun RingtoneComment.unlike() {
    isLiked = false
    // Mirrors like: the count drops at once and is added back if the cancel request fails.
    likeCount -= 1
    EventBus.getDefault().post(CommentSelection(this, false))
    ApiServices.instance.apiService.cancelCommentLike(attachId, commentId)
            .subscribe(Consumer {
                EventBus.getDefault().post(CommentSelection(this, false))
            }, object : ErrorToastConsumer<Throwable>(Application.getAppContext()) {
                override fun handleError(throwable: Throwable) {
                    super.handleError(throwable)
                    likeCount += 1
                    EventBus.getDefault().post(CommentSelection(this@unlike, true))
                }
            })
}

/**
 * Likes the comment through the alternate endpoint.
 */

fun RingtoneComment.likeAlternate() {
    isLiked = true
    likeCount += 1
    EventBus.getDefault().post(CommentSelection(this, true))
    // Same flow as like, but through likeMusicSheetComment; the unlike below uses
    // cancelMusicSheetCommentLike.
    ApiServices.instance.apiService.likeMusicSheetComment(attachId, commentId)
            .subscribe(Consumer {
                EventBus.getDefault().post(CommentSelection(this, true))
            }, object : ErrorToastConsumer<Throwable>(Application.getAppContext()) {
                override fun handleError(throwable: Throwable) {
                    super.handleError(throwable)
                    likeCount -= 1
                    EventBus.getDefault().post(CommentSelection(this@likeAlternate, false))
                }
            })
}

/**
 * Removes the like from the comment through the alternate endpoint.
 */

fun RingtoneComment.unlikeAlternate() {
    isLiked = false
    likeCount -= 1
    EventBus.getDefault().post(CommentSelection(this, false))
    ApiServices.instance.apiService.cancelMusicSheetCommentLike(attachId, commentId)
            .subscribe(Consumer {
                EventBus.getDefault().post(CommentSelection(this, false))
            }, object : ErrorToastConsumer<Throwable>(Application.getAppContext()) {
                override fun handleError(throwable: Throwable) {
                    super.handleError(throwable)
                    likeCount += 1
                    EventBus.getDefault().post(CommentSelection(this@unlikeAlternate, true))
                }
            })
}

/**
 * Packs the comment's id, its author's id, attachId under ringtoneId, and the root comment id,
 * plus the signed-in account's id under operatorId.
 */
fun RingtoneComment.toBundle(): Bundle {
    return Bundle().apply {
        putString(commentUserIdKey, commentUser.userId)
        putString(commentIdKey, commentId)
        putString(ringtoneIdKey, attachId)
        putString(rootCommentIdKey, rootCommentId)
        putString("operatorId", AccountManager.instance.userId)
    }
}

/**
 * Keys used by toBundle; only operatorId is written there as a literal.
 */
private var commentUserIdKey = "commentUserId"

private var commentIdKey = "commentId"

private var ringtoneIdKey = "ringtoneId"

private var rootCommentIdKey = "rootCommentId"
}
