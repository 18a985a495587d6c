/*
 * Handles the noticeCenter route by showing a new NoticeFragment over the home activity and always
 * returning true, ignoring the uri and callback.
 */
package com.velbeno.ringtone.home.route

import android.net.Uri
import com.solmetix.android.ringtone.schema.router.Routable
import com.solmetix.android.ringtone.schema.router.Router.RouteCallback
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.notice.NoticeFragment

class NoticeCenterRoute(context: HomeActivity) : Routable<HomeActivity>("noticeCenter", context) {

  override fun handle(uri: Uri, segment: String?, callback: RouteCallback?): Boolean {
    NoticeFragment().show(value)

    return true
  }
}
