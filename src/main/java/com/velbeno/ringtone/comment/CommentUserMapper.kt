package com.velbeno.ringtone.comment

import com.kwai.middleware.imp.model.CommentUser
import com.velbeno.ringtone.entity.UserProfile

/**
 * The comment author record of a new comment, from the signed-in user's profile.
 */
object CommentUserMapper {
    @JvmStatic
    fun toCommentUser(profile: UserProfile): CommentUser {
        val user = CommentUser()
        user.mUserId = profile.userId
        user.mUserName = profile.safeNickName()
        user.mAvatar = profile.headUrl()
        return user
    }
}
