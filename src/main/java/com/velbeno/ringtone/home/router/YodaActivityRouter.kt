/*
 * Handles the "yodaActivity" schema by opening the url query parameter in a separate web activity.
 * It uses a default launch model and the same fixed string as the live wallpaper route. A missing
 * or empty url returns false.
 */
package com.velbeno.ringtone.home.router

import android.net.Uri
import com.kwai.yoda.model.LaunchModel
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.promotion.task.web.RTYodaAppWebViewActivity
import com.solmetix.android.ringtone.schema.router.RouteMeta
import com.solmetix.android.ringtone.schema.router.SchemaRouter

class YodaActivityRouter(context: HomeActivity) : SchemaRouter<HomeActivity>("yodaActivity", context) {

    override fun handle(uri: Uri, host: String?, callback: RouteMeta.Callback?): Boolean {
        val url = uri.getQueryParameter("url")
        if (url.isNullOrEmpty()) {
            return false
        }
        RTYodaAppWebViewActivity.start(context, LaunchModel.Builder(url).build(), "Yoda/0.1.0 TitleHT/44 StatusHT/20 66ringtone/1.0.0")
        return true
    }
}
