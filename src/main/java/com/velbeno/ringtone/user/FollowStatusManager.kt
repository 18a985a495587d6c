/*
 * Keeps one status LiveData per UserProfile and drives follow and unfollow requests. Observers
 * register through observeFollowStatus, which creates the entry from user.relation.isFollowing
 * when it is missing. follow and unfollow check login first and open a LoginFragment when signed
 * out. Otherwise they set the LiveData at once and fire the API call, whose success and error
 * consumers later write the user's relation and the final status back through statusMap. The
 * returned disposables go into RxDisposables.
 */
package com.velbeno.ringtone.user

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.support.v4.app.FragmentActivity
import com.kwai.app.common.utils.BooleanLiveData
import com.kwai.common.rx.utils.RxDisposables
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.LoginFragment
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.UserProfile
import java.util.WeakHashMap

object FollowStatusManager {

    enum class FollowStatus {
        UNFOLLOWED,
        FOLLOWED,
        REQUESTING
    }

    /**
     * Weak keys: an entry is dropped once its UserProfile is no longer strongly held elsewhere,
     * and its LiveData and observers go with it.
     */
    val statusMap = WeakHashMap<UserProfile, BooleanLiveData<FollowStatus>>()

    fun observeFollowStatus(
        user: UserProfile,
        lifecycleOwner: LifecycleOwner,
        observer: Observer<FollowStatus>
    ) {
        ensureStatusEntry(user)
        val liveData = statusMap[user]
        liveData?.observe(lifecycleOwner, observer)
    }

    fun removeFollowObserver(user: UserProfile, observer: Observer<FollowStatus>) {
        val liveData = statusMap[user]
        liveData?.removeObserver(observer)
    }

    fun follow(user: UserProfile, fragmentActivity: FragmentActivity, showToast: Boolean) {
        if (AccountManager.instance.hasLogin()) {
            ensureStatusEntry(user)
            // Set to FOLLOWED before the request returns; FollowErrorConsumer turns it back to
            // UNFOLLOWED on failure. The !! holds because ensureStatusEntry ran just above.
            statusMap[user]!!.value = FollowStatus.FOLLOWED
            val disposable = ApiManager.apiService
                    .followUser(user.userId)
                    .subscribe(FollowSuccessConsumer(user, showToast), FollowErrorConsumer(user))
            RxDisposables.add(disposable)
        } else {
            LoginFragment().show(fragmentActivity)
        }
    }

    fun unfollow(user: UserProfile, fragmentActivity: FragmentActivity) {
        if (AccountManager.instance.hasLogin()) {
            ensureStatusEntry(user)
            statusMap[user]!!.value = FollowStatus.FOLLOWED
            val disposable = ApiManager.apiService
                    .unfollowUser(user.userId)
                    .subscribe(UnfollowSuccessConsumer(user), UnfollowErrorConsumer(user))
            RxDisposables.add(disposable)
        } else {
            LoginFragment().show(fragmentActivity)
        }
    }

    /**
     * Only creates an entry; an existing entry keeps its current value even if user.relation has
     * changed since.
     */
    fun ensureStatusEntry(user: UserProfile) {
        if (statusMap[user] == null) {
            statusMap[user] = BooleanLiveData(if (user.relation.isFollowing) FollowStatus.FOLLOWED else FollowStatus.UNFOLLOWED)
        }
    }
}
