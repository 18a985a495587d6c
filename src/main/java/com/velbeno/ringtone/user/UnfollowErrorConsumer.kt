/*
 * Rolls a failed unfollow request back: it marks the user as followed again and pushes FOLLOWED to
 * the user's status LiveData so observers return to the followed state.
 */
package com.velbeno.ringtone.user

import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.user.FollowStatusManager.FollowStatus
import io.reactivex.functions.Consumer

internal class UnfollowErrorConsumer(private val user: UserProfile) : Consumer<Any> {
    override fun accept(error: Any) {
        onUnfollowError(error as Throwable)
    }

    fun onUnfollowError(error: Throwable) {
        user.relation.isFollowing = true
        val liveData = FollowStatusManager.statusMap[user]
        liveData?.value = FollowStatus.FOLLOWED
    }
}
