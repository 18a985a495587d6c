/*
 * Opens a ringtone detail overlay from a routed uri. handle reads the ringtoneId query parameter,
 * fetches that ringtone through the API service, and shows RingtoneDetailFragment with the
 * returned feed under the "feed" argument.
 */
package com.velbeno.ringtone.home.route

import android.net.Uri
import com.kwai.app.common.utils.checkDisposed
import com.kwai.app.common.utils.withLoading
import com.kwai.app.toast.Toaster
import com.kwai.kt.extensions.putSerializableArg
import com.kwai.retrofit.response.ResponseMapper
import com.solmetix.android.ringtone.schema.router.Routable
import com.solmetix.android.ringtone.schema.router.Router.RouteCallback
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.SingleFeedResponse
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.ringtone.RingtoneDetailFragment

class DetailRoute(context: HomeActivity) : Routable<HomeActivity>("detail", context) {

    override fun handle(uri: Uri, segment: String?, callback: RouteCallback?): Boolean {
        val id = uri.getQueryParameter("ringtoneId")
        // An absent or empty id, as in detail?ringtoneId=, shows a long toast and returns false
        // without making any request.
        return if (id.isNullOrEmpty()) {
            Toaster.showLong("该作品可能已被删除")

            false
        } else {
            ApiManager.apiService.getSingleRingtone(id)
                    .compose<SingleFeedResponse>(value.bindToLifecycle())
                    .withLoading(value)
                    .map(ResponseMapper())
                    .subscribe({ response ->
                        RingtoneDetailFragment().putSerializableArg("feed", response!!.feed).show(value)
                    }, ErrorToastConsumer(value)).checkDisposed()

            // True is returned as soon as the request is subscribed, so it means the route was
            // accepted, not that the fetch succeeded; failures go to ErrorToastConsumer.
            true
        }

    }
}
