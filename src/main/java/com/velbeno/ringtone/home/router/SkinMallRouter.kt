/*
 * Handles the "myskin" schema by showing the skin mall page. The URI, host and callback are not
 * read, and true is always returned.
 */
package com.velbeno.ringtone.home.router

import android.net.Uri
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.skin.SkinMallFragment
import com.solmetix.android.ringtone.schema.router.RouteMeta
import com.solmetix.android.ringtone.schema.router.SchemaRouter

class SkinMallRouter(context: HomeActivity) : SchemaRouter<HomeActivity>("myskin", context) {

    override fun handle(uri: Uri, host: String?, callback: RouteMeta.Callback?): Boolean {
        SkinMallFragment().showIn(context)
        return true
    }
}
