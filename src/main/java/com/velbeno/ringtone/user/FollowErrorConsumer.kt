/*
 * Rolls a failed follow request back: it marks the user as not followed and pushes UNFOLLOWED to
 * that user's shared status LiveData so observers revert.
 */
package com.velbeno.ringtone.user

import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.user.FollowStatusManager.FollowStatus
import io.reactivex.functions.Consumer

internal class FollowErrorConsumer(private val user: UserProfile) : Consumer<Any> {
    override fun accept(error: Any) {
        onFollowError(error as Throwable)
    }

    fun onFollowError(error: Throwable) {
        user.relation.isFollowing = false
        val liveData = FollowStatusManager.statusMap[user]
        liveData?.value = FollowStatus.UNFOLLOWED
    }
}
