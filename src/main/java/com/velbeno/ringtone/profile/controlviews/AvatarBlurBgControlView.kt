/*
 * Keeps a Fresco SimpleDraweeView's image in step with the profile view model. It draws once at
 * bind time and again on every change of the view model's data. When the profile has at least one
 * background URL, the first one is loaded over a flat color fill; otherwise a bundled drawable is
 * shown.
 */
package com.velbeno.ringtone.profile.controlviews

import android.arch.lifecycle.Observer
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.utility.ColorUtils

class AvatarBlurBgControlView(parent: ViewGroup) : ViewControlView<UserProfileControlViewModel, SimpleDraweeView>(parent, R.id.avatarBlurBg) {

    override fun onBindViewModel(vm: UserProfileControlViewModel) {
        updateBackground(vm)
        vm.data.observe(this.lifecycleOwner, object : Observer<UserProfileResponse> {
            override fun onChanged(response: UserProfileResponse?) {
                updateBackground(vm)
            }
        })
    }

    private fun updateBackground(model: UserProfileControlViewModel) {
        val backgroundUrls = model.data.value?.userProfile?.profileBackgroundUrl
        if (backgroundUrls != null && !backgroundUrls.isEmpty()) {
            // The color fill is set only in the URL case, so it sits behind the image while the
            // image loads.
            rootView.setBackground(ColorDrawable(ColorUtils.getColor(R.color.color_99A9BF)))
            rootView.setImageURI(backgroundUrls[0].url)
        } else {
            rootView.setActualImageResource(R.drawable.profile_bg)
        }
    }
}
