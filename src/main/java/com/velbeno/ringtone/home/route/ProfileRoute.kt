/*
 * Opens a user profile overlay. handle reads userId, requests the profile through the API service,
 * and shows UserProfileFragment with the result under "user".
 */
package com.velbeno.ringtone.home.route

import android.net.Uri
import com.kwai.kt.extensions.putSerializableArg
import com.kwai.retrofit.response.ResponseMapper
import com.solmetix.android.ringtone.schema.router.Routable
import com.solmetix.android.ringtone.schema.router.Router.RouteCallback
import com.trello.rxlifecycle2.android.ActivityEvent
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.profile.UserProfileFragment

class ProfileRoute(context: HomeActivity) : Routable<HomeActivity>("profile", context) {

  override fun handle(uri: Uri, segment: String?, callback: RouteCallback?): Boolean {
    val userId = uri.getQueryParameter("userId")
    // An absent or empty userId returns false silently, with no toast and no request.
    return if (userId.isNullOrEmpty()) {
      false
    } else {
        // The request is bound until the activity's DESTROY event, so its result is dropped once
        // the activity is destroyed; failures go to ErrorToastConsumer.
        ApiManager.apiService.getUserProfile(userId)
                .compose(value.bindUntilEvent(ActivityEvent.DESTROY))
                .map(ResponseMapper())
                .subscribe({ response ->
                  UserProfileFragment().putSerializableArg("user", response.userProfile)
                          .show(value)
                }, ErrorToastConsumer(value))
      true
    }
  }
}
