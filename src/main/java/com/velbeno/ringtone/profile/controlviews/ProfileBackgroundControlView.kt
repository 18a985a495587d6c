/*
 * Shows the profile background image in a Fresco SimpleDraweeView, using the first background URL
 * from the user profile response, or a bundled drawable when there is none. Binding a model draws
 * the background once from the current LiveData value, then redraws it on each change through an
 * observer tied to the presenter's lifecycle owner.
 */
package com.velbeno.ringtone.profile.controlviews

import android.arch.lifecycle.Observer
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.utility.ResourceUtils

class ProfileBackgroundControlView(parent: ViewGroup) : SimpleViewPresenter<BaseViewModel, SimpleDraweeView>(parent, R.id.avatarBlurBg) {
    override fun onModelBound(model: BaseViewModel) {
        // The cast throws if a model of any other type is bound.
        val baseViewModel = model as UserProfileControlViewModel
        updateBackground(baseViewModel)
        baseViewModel.data.observe(lifecycleOwner, BackgroundObserver(baseViewModel))
    }

    private fun updateBackground(model: UserProfileControlViewModel) {
        val response = model.data.value
        val cdnNodes = response?.userProfile?.profileBackgroundUrl

        val view = view
        // A null response, profile or list, or an empty list, falls through to the bundled
        // drawable.
        if (cdnNodes?.isNotEmpty() == true) {
            view.background = ColorDrawable(ResourceUtils.getColor(R.color.color_99A9BF))
            // Only the first node is used, shown over a solid colour background.
            view.setImageURI(cdnNodes[0].url)
        } else {
            view.setActualImageResource(R.drawable.profile_bg)
        }
    }

    private inner class BackgroundObserver(private val model: UserProfileControlViewModel) : Observer<UserProfileResponse> {

        override fun onChanged(response: UserProfileResponse?) {
            // The delivered response is ignored; the value is reread from the model's LiveData.
            updateBackground(model)
        }
    }
}
