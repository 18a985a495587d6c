/*
 * Wraps one refresh of the model's page list as an Observable that emits true and completes on the
 * next refresh-state change, or emits an error if loading fails.
 */
package com.velbeno.ringtone.ringtone.controlviews

import com.velbeno.paging.PageListener
import com.velbeno.ringtone.exception.AppException
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

private class LoginWaiter(private val model: SubCommentsListControlViewModel) :
        ObservableOnSubscribe<Boolean> {

    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        // The listener is attached before refresh() is called so the callback that refresh
        // triggers is not missed.
        model.pageList.addListener(object : PageListener {
            // Any change ends the wait, whether refreshing is true or false; the listener removes
            // itself first so it reacts only once.
            override fun onRefreshStateChanged(refreshing: Boolean) {
                model.pageList.removeListener(this)
                emitter.onNext(true)
                emitter.onComplete()
            }

            override fun onLoadStateChanged(empty: Boolean) {}

            override fun onLoadFailed(refreshFailed: Boolean, error: Throwable?) {
                model.pageList.removeListener(this)
                // A null error is replaced with an AppException of code 0 so the emitter gets a
                // Throwable.
                emitter.onError(error ?: AppException(0, "未知异常"))
            }
        })
        model.pageList.refresh()
    }
}
