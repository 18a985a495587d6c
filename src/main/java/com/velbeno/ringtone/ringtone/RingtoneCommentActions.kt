/*
 * Extension functions on RingtoneComment build a logging Bundle and toggle a like on a ringtone
 * comment or a music-sheet comment. Each toggle changes isLiked and likeCount locally and posts a
 * CommentLikeEvent at once. It then calls the matching ApiService endpoint. On success it posts
 * the same event again. On failure it lets ErrorConsumer handle the error, undoes the likeCount
 * change and posts the opposite state. Every subscription is passed to manage().
 */
package com.velbeno.ringtone.ringtone

import android.os.Bundle
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.manage
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.rxbus.event.CommentLikeEvent
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.RingtoneComment

/**
 * Keys come from the private constants at the end of the file, except operatorId, which records
 * the signed-in account's user id rather than anything from the comment.
 */
fun RingtoneComment.createLogBundle() = Bundle().apply {
    putString(commentUserIdKey, commentUser.userId)
    putString(commentIdKey, commentId)
    putString(ringtoneIdKey, attachId)
    putString(rootCommentIdKey, rootCommentId)
    putString("operatorId", AccountManager.getInstance().userId)
}

/**
 * Listeners see the new state before the request finishes. Example: likeCount 4 becomes 5 and an
 * event with true is posted; if likeComment fails, the count goes back to 4 and an event with
 * false follows.
 */
fun RingtoneComment.like() {
    isLiked = true
    likeCount++
    RxEventBus.post(CommentLikeEvent(this, true))

    ApiServiceManager.apiService.likeComment(attachId, commentId)
        .subscribe({
            RxEventBus.post(CommentLikeEvent(this, true))
        }, object : ErrorConsumer(Application.getAppContext()) {
            override fun accept(throwable: Throwable) {
                super.accept(throwable)
                // Inside this object expression a plain this would mean the ErrorConsumer, so the
                // event below names the comment as this@like.
                likeCount--
                RxEventBus.post(CommentLikeEvent(this@like, false))
            }
        }).manage()
}

/**
 * Mirrors like(): the count drops first and is added back if cancelCommentLike fails, e.g. 5
 * becomes 4 and then 5 again.
 */
fun RingtoneComment.unlike() {
    isLiked = false
    likeCount--
    RxEventBus.post(CommentLikeEvent(this, false))

    ApiServiceManager.apiService.cancelCommentLike(attachId, commentId)
        .subscribe({
            RxEventBus.post(CommentLikeEvent(this, false))
        }, object : ErrorConsumer(Application.getAppContext()) {
            override fun accept(throwable: Throwable) {
                super.accept(throwable)
                likeCount++
                RxEventBus.post(CommentLikeEvent(this@unlike, true))
            }
        }).manage()
}

/**
 * Same flow as like(), but it calls the music-sheet comment endpoint.
 */
fun RingtoneComment.musicSheetLike() {
    isLiked = true
    likeCount++
    RxEventBus.post(CommentLikeEvent(this, true))

    ApiServiceManager.apiService.likeMusicSheetComment(attachId, commentId)
        .subscribe({
            RxEventBus.post(CommentLikeEvent(this, true))
        }, object : ErrorConsumer(Application.getAppContext()) {
            override fun accept(throwable: Throwable) {
                super.accept(throwable)
                likeCount--
                RxEventBus.post(CommentLikeEvent(this@musicSheetLike, false))
            }
        }).manage()
}

/**
 * Same flow as unlike(), but it calls the music-sheet comment endpoint.
 */
fun RingtoneComment.musicSheetUnlike() {
    isLiked = false
    likeCount--
    RxEventBus.post(CommentLikeEvent(this, false))

    ApiServiceManager.apiService.cancelMusicSheetCommentLike(attachId, commentId)
        .subscribe({
            RxEventBus.post(CommentLikeEvent(this, false))
        }, object : ErrorConsumer(Application.getAppContext()) {
            override fun accept(throwable: Throwable) {
                super.accept(throwable)
                likeCount++
                RxEventBus.post(CommentLikeEvent(this@musicSheetUnlike, true))
            }
        }).manage()
}

/**
 * Bundle keys used by createLogBundle.
 */
private const val commentUserIdKey = "commentUserId"
private const val commentIdKey = "commentId"
private const val ringtoneIdKey = "ringtoneId"
private const val rootCommentIdKey = "rootCommentId"
