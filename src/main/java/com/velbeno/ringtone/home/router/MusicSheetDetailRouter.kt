/*
 * Handles the msDetail route by fetching the music sheet named by musicSheetId and opening its
 * detail fragment with the sheet as its argument. An empty or missing id is rejected up front with
 * an error toast and a false result. Otherwise the route returns true at once, and the fragment
 * appears only when the request succeeds.
 */
package com.velbeno.ringtone.home.router

import android.net.Uri
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.retrofit.response.ResponseFunction
import com.kwai.kt.extensions.putSerializableArg as put
import com.solmetix.android.ringtone.schema.router.BaseRouter
import com.solmetix.android.ringtone.schema.router.Router
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.app.rx.dialog.request
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.musicsheet.detail.MusicSheetDetailFragment
import com.velbeno.ringtone.response.MusicSheetResponse
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.functions.Consumer

class MusicSheetDetailRouter(
    context: HomeActivity
) : BaseRouter<HomeActivity>(MUSIC_SHEET_DETAIL, context) {
    override fun route(uri: Uri, extra: String?, options: Router.Options?): Boolean {
        val msId = uri.getQueryParameter("musicSheetId")
        if (msId.isNullOrEmpty()) {
            ToastUtils.showError("无效的参数")
            return false
        }
        val disposable = ApiManager.apiService
            .getMusicSheetInfo(msId)
            .compose(context.bindUntilEvent(ActivityEvent.DESTROY))
            .request(context)
            .map(ResponseFunction())
            .subscribe(Consumer<MusicSheetResponse> {
                MusicSheetDetailFragment()
                    .put("music_sheet", it.musicSheet)
                    .show(context)
            }, ErrorToastConsumer(context))
        // The subscription is handed to RxDisposables rather than kept by the router.
        RxDisposables.track(disposable)
        return true
    }

    companion object {
        private const val MUSIC_SHEET_DETAIL = "msDetail"
    }
}
