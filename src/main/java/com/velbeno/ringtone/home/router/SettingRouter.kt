/*
 * Handles the "setting" schema by showing the settings page for every host. When the host is
 * "gamecenter", the game center is also opened after the settings page. True is returned in all
 * cases.
 */
package com.velbeno.ringtone.home.router

import android.net.Uri
import com.misatra.goalwansdk.GWSDK
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.setting.openGameCenter
import com.velbeno.ringtone.setting.SettingFragment
import com.solmetix.android.ringtone.schema.router.RouteMeta
import com.solmetix.android.ringtone.schema.router.SchemaRouter

class SettingRouter(context: HomeActivity) : SchemaRouter<HomeActivity>("setting", context) {

    override fun handle(uri: Uri, host: String?, callback: RouteMeta.Callback?): Boolean {
        SettingFragment().showIn(context)
        if (host == "gamecenter") {
            val service = GWSDK.getManager()
            service.openGameCenter(context)
        }
        return true
    }

}
