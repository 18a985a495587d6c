/*
 * Fills one row of a user list from its view model: avatar, nickname, a count line and a follow
 * button. Clicking the row logs a profile event with a bundle built from the user, then opens a
 * profile fragment for that user. The child views are looked up once per instance, and each bind
 * resets their content from the current view model.
 */
package com.velbeno.ringtone.profile.controlviews

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.kwai.app.common.utils.DimensionUtils
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.app.common.ActivityLauncher
import com.velbeno.app.common.ContextUtils
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.user.UserFollowButton
import com.velbeno.ringtone.user.genLogBaseBundle
import com.velbeno.utility.ColorUtils

open class UserFollowItemControlView(private val itemRootView: View)
    : BaseControlView<UserFollowItemControlViewModel, View>() {

    private val avatarView = findView(R.id.userAvatarView) as KwaiImageView
    private val nameView = findView(R.id.userNameView) as TextView
    private val countView = findView(R.id.countDescView) as TextView
    private val followButton = findView(R.id.focusUserView) as UserFollowButton


    override fun createRootView(): View {
        return itemRootView
    }

    override fun onBindViewModel(vm: UserFollowItemControlViewModel) {
        // Everything below reads the viewModel property rather than the vm argument.
        super.onBindViewModel(vm)
        // Calling this on every bind replaces the previous click listener rather than adding
        // another one.
        traceNameProvider()
        avatarView.setPlaceHolderImage(DimensionUtils.getDrawable(R.drawable.ic_user))
        // A missing user or head URL becomes an empty string, so Uri.parse still gets a non-null
        // argument.
        val fullUrl = viewModel?.item?.headUrl() ?: ""
        avatarView.bindUri(Uri.parse(fullUrl))
        nameView.text = viewModel?.item?.safeNickName()
        countView.text = buildCountDescription()
        // When there is no profile the button is not rebound and keeps its previous binding.
        viewModel?.userProfile?.let { followButton.bind(it, false, false, "UNKONWN") }
    }

    private fun traceNameProvider() {
        rootView.setOnClickListener {
            val extraParam = viewModel?.item?.genLogBaseBundle() ?: Bundle()
            BizLogProxy.logEventWithParams("PROFILE", extraParam)
            openProfile()
        }
    }

    /**
     * Does nothing when the row has no user; otherwise the user goes into the fragment's arguments
     * under the key "user" before the fragment is shown on the activity found from the root view's
     * context.
     */
    private fun openProfile() {
        val user = viewModel?.item
        if (user != null) {
            val fragment = UserProfileFragment()
            FragmentArgs.of(fragment).setArgument("user", user)
            fragment.show(ActivityLauncher.getActivity(ContextUtils.getContext(rootView)))
        }
    }

    /**
     * Each count is followed by its label string, and the parts are joined with " · ". For counts
     * 3, 10 and 2 the line reads 3<post> · 10<fans> · 2<follow>. A null count object gives an
     * empty line.
     */
    private fun buildCountDescription(): String {
        val countPair = viewModel?.item?.count
        return if (countPair == null) "" else {
            val postPart = countPair.ringtoneCount.toString() + ColorUtils.getString(R.string.post)
            val fanPart = countPair.fanCount.toString() + ColorUtils.getString(R.string.fans)
            val followPart = countPair.followCount.toString() + ColorUtils.getString(R.string.follow)
            postPart + " · " + fanPart + " · " + followPart
        }
    }

}
