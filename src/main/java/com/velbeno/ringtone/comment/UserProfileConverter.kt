/*
 * Builds a CommentUser from a UserProfile's id, nickname and headUrl().
 */
package com.velbeno.ringtone.comment

import com.kwai.middleware.imp.model.CommentUser
import com.velbeno.ringtone.entity.UserProfile

fun UserProfile.toCommentUser(): CommentUser = CommentUser().also {
    it.mUserId = userId
    it.mUserName = nickName
    it.mAvatar = headUrl()
}
