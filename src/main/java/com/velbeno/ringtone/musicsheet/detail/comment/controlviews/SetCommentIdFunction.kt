/*
 * Copies the commentId from a CommentResponse onto the captured RingtoneComment in place and
 * returns Unit.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import com.velbeno.ringtone.entity.CommentResponse
import com.velbeno.ringtone.entity.RingtoneComment
import io.reactivex.functions.Function

class SetCommentIdFunction(private val comment: RingtoneComment) : Function<CommentResponse, Unit> {
    override fun apply(response: CommentResponse) {
        comment.commentId = response.commentId
    }
}
