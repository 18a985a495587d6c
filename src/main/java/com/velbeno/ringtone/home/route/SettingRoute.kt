/*
 * Handles the setting route by showing a new SettingFragment on the home activity; the uri and
 * callback are ignored and true is always returned.
 */
package com.velbeno.ringtone.home.route

import android.net.Uri
import com.solmetix.android.ringtone.schema.router.Routable
import com.solmetix.android.ringtone.schema.router.Router.RouteCallback
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.launch.SettingFragment

class SettingRoute(context: HomeActivity) : Routable<HomeActivity>("setting", context) {

  override fun handle(uri: Uri, segment: String?, callback: RouteCallback?): Boolean {
    SettingFragment().show(value)

    return true
  }
}
