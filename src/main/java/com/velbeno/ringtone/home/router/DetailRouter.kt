/*
 * Handles the "detail" schema by loading one ringtone by its id and opening its detail page. The
 * id comes from the ringtoneId query parameter. The request is bound to the home activity's
 * lifetime and shows a loading dialog while it runs.
 */
package com.velbeno.ringtone.home.router

import android.net.Uri
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.retrofit.response.ModelUnwrapper
import com.lsjwzh.app.fragment.FragmentArgs
import com.trello.rxlifecycle2.android.ActivityEvent
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.app.rx.dialog.withLoading
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.SingleFeedResponse
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.ringtone.RingtoneDetailFragment
import com.solmetix.android.ringtone.schema.router.RouteMeta
import com.solmetix.android.ringtone.schema.router.SchemaRouter
import io.reactivex.functions.Consumer

class DetailRouter(context: HomeActivity) : SchemaRouter<HomeActivity>("detail", context) {

    override fun handle(uri: Uri, host: String?, callback: RouteMeta.Callback?): Boolean {
        val ringtoneId = uri.getQueryParameter("ringtoneId")
        // A missing or empty id shows an error toast saying the work may have been deleted and
        // returns false, so no request is made.
        if (ringtoneId.isNullOrEmpty()) {
            ToastUtils.showError("该作品可能已被删除")
            return false
        }
        val disposable = ApiManager.apiService.getSingleRingtone(ringtoneId)
                .compose(context.bindUntilEvent(ActivityEvent.DESTROY))
                .withLoading(context)
                .map(ModelUnwrapper())
                .subscribe(
                        Consumer<SingleFeedResponse?> {
                            FragmentArgs.withArg(RingtoneDetailFragment(), "feed", it!!.feed).showIn(context)
        },
                        ErrorToastConsumer(context))
        RxDisposables.add(disposable)
        // Returns true as soon as the request has started; a failed request is reported only by a
        // toast.
        return true
    }
}
