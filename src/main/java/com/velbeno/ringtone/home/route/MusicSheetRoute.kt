/*
 * Opens a music sheet detail overlay. handle takes the musicSheetId query parameter, requests the
 * sheet info through the API service, and on success shows MusicSheetDetailFragment with the sheet
 * stored under "music_sheet".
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
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.musicsheet.detail.MusicSheetDetailFragment
import com.velbeno.ringtone.response.MusicSheetResponse

class MusicSheetRoute(context: HomeActivity) : Routable<HomeActivity>("msDetail", context) {

    override fun handle(uri: Uri, segment: String?, callback: RouteCallback?): Boolean {
        val musicSheetId = uri.getQueryParameter("musicSheetId")
        // A missing or empty id shows a long toast and returns false, so no request is made.
        return if (musicSheetId.isNullOrEmpty()) {
            Toaster.showLong("无效的参数")

            false
        } else {
            // The chain is bound to the activity lifecycle and shows loading while it runs;
            // failures go to ErrorToastConsumer and the subscription is passed to checkDisposed.
            ApiManager.apiService.getMusicSheetInfo(musicSheetId)
                    .compose<MusicSheetResponse>(value.bindToLifecycle())
                    .withLoading(value)
                    .map(ResponseMapper())
                    .subscribe({ response ->
                        MusicSheetDetailFragment().putSerializableArg("music_sheet", response.musicSheet)
                                .show(value)
                    }, ErrorToastConsumer(value)).checkDisposed()

            // True only means the request started; the fragment appears later, and only if the
            // fetch succeeds.
            true
        }

    }
}
