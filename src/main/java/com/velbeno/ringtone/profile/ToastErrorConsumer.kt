/*
 * Shows one fixed toast for any error from the crop pipeline; the throwable's details are not
 * displayed.
 */
package com.velbeno.ringtone.profile

import com.kwai.app.toast.ToastUtils
import io.reactivex.functions.Consumer

internal object ToastErrorConsumer : Consumer<Any?> {
    @Throws(Exception::class)
    override fun accept(throwable: Any?) {
        showCropError(throwable as Throwable)
    }

    fun showCropError(throwable: Throwable) {
        ToastUtils.show("调起剪裁界面失败")
    }
}
