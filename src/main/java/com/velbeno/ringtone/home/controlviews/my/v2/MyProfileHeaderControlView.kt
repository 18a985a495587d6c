/*
 * Shows the signed-in user's avatar in a profile header and keeps it current. The view model's
 * LiveData is the single source: binding seeds the avatar and userId from any already-loaded
 * profile, then an observer redraws the avatar on every new response. A UserInfoChangedEvent
 * subscription refreshes account info and posts the result back into that same LiveData, which
 * redraws the avatar again through the observer. Tapping the avatar opens a profile fragment for
 * the current profile, and unbind disposes the event subscription.
 */
package com.velbeno.ringtone.home.controlviews.my.v2

import android.arch.lifecycle.Observer
import android.net.Uri
import android.view.View
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.kt.extensions.findView
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.rxbus.event.UserInfoChangedEvent
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.home.controlviews.my.MyProfileControlViewModel
import com.velbeno.ringtone.profile.UserProfileFragment
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

@Suppress("MemberVisibilityCanBePrivate")
class MyProfileHeaderControlView constructor(private val headerView: View) : BaseControlView<MyProfileControlViewModel, View>() {

    /**
     * Holds the event-bus subscription made in onBindViewModel so that unbind can dispose it.
     */
    private val disposables: MutableList<Disposable?> = mutableListOf()
    private val avatarView: KwaiImageView = findView(R.id.userAvatarView)

    override fun createRootView(): View {
        return headerView
    }

    override fun onBindViewModel(vm: MyProfileControlViewModel) {
        super.onBindViewModel(vm)

        avatarView.setOnClickListener({ handleAvatarClick() })

        // Copies userId into the view model before any event arrives, so the comparison in
        // onUserInfoEvent has a value even if the observer has not fired yet.
        viewModel?.data?.value?.userProfile?.apply {
            viewModel?.userId = this.userId
            avatarView.setUri(Uri.parse(this.headUrl()))
        }

        viewModel?.data?.observe(lifecycleOwner, Observer<UserProfileResponse> {
            showAvatar(it)
        })

        // Listens for UserInfoChangedEvent for as long as the view is bound.
        disposables.add(
            RxRequests.subscribe(RxEventBus.toObservable(UserInfoChangedEvent::class.java), Consumer<UserInfoChangedEvent> { this.onUserInfoEvent(it) })
        )
    }

    private fun showAvatar(response: UserProfileResponse?) {
        // A null response leaves the current avatar unchanged.
        response?.apply {
            avatarView.setUri(Uri.parse(this.userProfile.headUrl()))
        }
    }

    // Reloads the account info when the event concerns the profile shown here
    private fun onUserInfoEvent(event: UserInfoChangedEvent) {
        // The event's contents are ignored; only the signed-in account id is compared with the id
        // stored at bind time.
        val userId = AccountManager.getInstance().userId
        if (userId == viewModel?.userId) {
            RxRequests.subscribe(AccountManager.getInstance().refreshUserInfo(), Consumer<AccountManager> {
                this.updateUserResponse(it)
            })
        }
    }

    private fun updateUserResponse(manager: AccountManager) {
        // postValue can be called from any thread, and the observer registered in onBindViewModel
        // then redraws the avatar.
        viewModel?.data?.postValue(manager.userResponse)
    }

    private fun handleAvatarClick() {
        val userProfile = viewModel?.data?.value?.userProfile
        userProfile?.apply {
            UserProfileFragment().apply {
                // The profile is passed to the new fragment under the "user" argument key.
                FragmentArgs.of(this).setArgument("user", userProfile)
            }.show(fragmentActivity!!)
        }
    }

    override fun unbind() {
        super.unbind()
        // Runs after super.unbind, clearing the event subscription added at bind time.
        disposables.forEach({ it?.dispose() })
    }
}
