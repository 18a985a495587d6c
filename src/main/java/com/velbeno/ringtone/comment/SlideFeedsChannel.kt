package com.velbeno.ringtone.comment

import com.kwai.middleware.imp.CommentClient
import com.kwai.middleware.imp.model.CommentUser
import com.kwai.middleware.impretrofit.LocalCommentServiceFactory
import com.velbeno.ringtone.account.AccountManager

/**
 * Single comment client instance for the "slideFeeds" channel.
 */
object SlideFeedsChannel : CommentClient("slideFeeds") {
    init {
        // The comment clients need their service factory before first use; comments are written
        // as the signed-in user.
        CommentClient.setFactory(LocalCommentServiceFactory {
            val profile = AccountManager.instance.userResponse?.userProfile
            CommentUser().apply {
                mUserId = AccountManager.instance.userId
                mUserName = profile?.safeNickName() ?: ""
                mAvatar = profile?.headUrl() ?: ""
            }
        })
    }
}
