/*
 * Fills a pending comment with the music sheet id, current time, trimmed text and the given user's
 * profile. It then puts that comment first in a copy of the model's comment list, increments the
 * sheet's comment count and posts the new list. It returns the same comment instance it was given.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.musicsheet.MusicSheetCommentCounts
import io.reactivex.functions.Function

class AddCommentMapper(private val model: MusicSheetCommentsListControlViewModel,
                       private val comment: RingtoneComment,
                       private val text: String): Function<UserProfileResponse, RingtoneComment> {
    override fun apply(userInfo: UserProfileResponse): RingtoneComment {
        comment.apply {
            attachId = model.musicSheet.id
            timestamp = System.currentTimeMillis()
            content = text.trim()
            commentUser = userInfo.userProfile
        }

        // Works on a copy, so the current list stays unchanged until the post.
        val comments = ArrayList(model.dataSource.value)
        comments.add(0, comment)
        MusicSheetCommentCounts.incrementCommentCount(model.musicSheet)
        model.dataSource.postValue(comments)

        return comment
    }
}
