/*
 * Handles a successful follow response: it records the follow on the user, pushes FOLLOWED to the
 * user's status LiveData, shows a toast only when asked, posts AddFollowUserEvent on the Rx event
 * bus and asks HomeWorkerManager to show a notice.
 */
package com.velbeno.ringtone.user

import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxEventBus
import com.velbeno.gifshow.rxbus.event.AddFollowUserEvent
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.retrofit.model.ApiResponse
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.home.worker.HomeWorkerManager
import com.velbeno.ringtone.user.FollowStatusManager.FollowStatus
import io.reactivex.functions.Consumer

internal class FollowSuccessConsumer(private val user: UserProfile, private val showToast: Boolean) : Consumer<Any> {
    override fun accept(response: Any) {
        // Unchecked cast: a value of any other type throws ClassCastException here, and the
        // generic arguments are not checked at runtime.
        onFollowSuccess(response as ApiResponse<ActionResponse>)
    }

    fun onFollowSuccess(response: ApiResponse<ActionResponse>) {
        user.relation.isFollowing = true
        val liveData = FollowStatusManager.statusMap[user]
        liveData?.value = FollowStatus.FOLLOWED
        if (showToast)
            ToastUtils.show(R.string.follow_success)
        RxEventBus.post(AddFollowUserEvent())
        HomeWorkerManager.instance.showNotice(R.string.focus_notice_content)
    }
}
