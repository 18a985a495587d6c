/*
 * Error sink for the bind request. API errors carrying one specific code show a bind-failure tip
 * to the user, and every other error, API or not, goes to the app error reporter under the global
 * report tag.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import com.kwai.app.toast.ToastUtils
import com.velbeno.app.common.AppErrorReporter
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiException
import com.velbeno.utility.GlobalConfig
import io.reactivex.functions.Consumer

internal object BindErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        handleError(e)
    }

    private fun handleError(e: Throwable) {
        if (e is ApiException) {
            when (e.errorCode) {
                100220006 -> ToastUtils.show(R.string.bind_kuaishou_error_tip)
                else -> AppErrorReporter.report(GlobalConfig.reportTag, e)
            }
        } else {
            AppErrorReporter.report(GlobalConfig.reportTag, e)
        }
    }
}
