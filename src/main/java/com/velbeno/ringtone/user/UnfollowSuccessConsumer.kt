/*
 * Handles a successful unfollow response: it clears the user's follow flag, pushes UNFOLLOWED to
 * the status LiveData and posts RemoveFollowUserEvent on the Rx event bus.
 */
package com.velbeno.ringtone.user

import com.kwai.common.rx.utils.RxEventBus
import com.velbeno.gifshow.rxbus.event.RemoveFollowUserEvent
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.retrofit.model.ApiResponse
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.user.FollowStatusManager.FollowStatus
import io.reactivex.functions.Consumer

internal class UnfollowSuccessConsumer(private val user: UserProfile) : Consumer<Any> {
    override fun accept(response: Any) {
        // Unchecked cast; a value of any other type throws ClassCastException.
        onUnfollowSuccess(response as ApiResponse<ActionResponse>)
    }

    fun onUnfollowSuccess(response: ApiResponse<ActionResponse>) {
        user.relation.isFollowing = false
        val liveData = FollowStatusManager.statusMap[user]
        liveData?.value = FollowStatus.UNFOLLOWED
        RxEventBus.post(RemoveFollowUserEvent())
    }
}
