/*
 * Fills a pending RingtoneComment with the ringtone's id, the current time, the trimmed text and
 * the fetched user profile, then puts it first in the comments list and increments the ringtone's
 * comment count.
 */
package com.velbeno.ringtone.ringtone.controlviews

import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.ringtone.CommentCountTracker
import io.reactivex.functions.Function

private class NewCommentMapper(
        private val model: RingtoneDetailViewModel,
        private val comment: RingtoneComment,
        private val text: String) : Function<UserProfileResponse, RingtoneComment> {

    override fun apply(userInfo: UserProfileResponse): RingtoneComment {
        comment.apply {
            attachId = model.ringtoneFeed.id
            timestamp = System.currentTimeMillis()
            content = text.trim()
            commentUser = userInfo.userProfile
        }
        // Requires items to already hold a list; the comment goes in at index 0 and that same list
        // is posted back.
        val value = model.commentsViewModel.items.value!!
        value.add(0, comment)
        CommentCountTracker.incrementCommentCount(model.ringtoneFeed)
        model.commentsViewModel.items.postValue(value)
        return comment
    }
}
