package com.velbeno.ringtone.share.action

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.share.executor.UserProfileShareContext
import com.velbeno.ringtone.share.source.UserProfileShare
import io.reactivex.android.schedulers.AndroidSchedulers

/** The profile sheet's copy-link action: the server-built profile link goes to the clipboard. */
class ProfileShareHelper(private val activity: FragmentActivity, private val userProfile: UserProfile) {
    fun shareLink() {
        val context = UserProfileShareContext(activity, userProfile)
        UserProfileShare(activity, userProfile).url
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserProfileShareContext.CopyProfileTextConsumer(context), UserProfileShareContext.CopyProfileFailureConsumer)
    }
}
