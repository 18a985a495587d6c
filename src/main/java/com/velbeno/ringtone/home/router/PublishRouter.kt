/*
 * Handles the "publish" schema by opening the online extract page, tagged with the
 * "editPageSession" frame tag and with KEY_FROM_SEARCH set to false. The URI, host and callback
 * are not read, so every such link opens the same page and returns true.
 */
package com.velbeno.ringtone.home.router

import android.net.Uri
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.ringtone.edit.extract.OnlineExtractPreFragment
import com.velbeno.ringtone.home.HomeActivity
import com.solmetix.android.ringtone.schema.router.RouteMeta
import com.solmetix.android.ringtone.schema.router.SchemaRouter

class PublishRouter(context: HomeActivity) : SchemaRouter<HomeActivity>("publish", context) {

    override fun handle(uri: Uri, host: String?, callback: RouteMeta.Callback?): Boolean {
        (FragmentArgs.withArg(OnlineExtractPreFragment().setFrameTag("editPageSession"), "KEY_FROM_SEARCH", false) as FrameFragment).showIn(context)
        return true
    }
}
