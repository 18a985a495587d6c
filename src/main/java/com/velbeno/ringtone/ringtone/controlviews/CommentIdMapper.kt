/*
 * Copies the commentId from each CommentResponse onto the RingtoneComment given at construction;
 * apply returns Unit and works only by mutating that comment.
 */
package com.velbeno.ringtone.ringtone.controlviews

import com.velbeno.ringtone.entity.CommentResponse
import com.velbeno.ringtone.entity.RingtoneComment
import io.reactivex.functions.Function

private class CommentIdMapper(private val comment: RingtoneComment): Function<CommentResponse, Unit> {
    override fun apply(response: CommentResponse) {
        comment.commentId = response.commentId
    }
}
