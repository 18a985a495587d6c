/*
 * Shows one fixed "download failed" error toast for any error from a download stream; the
 * throwable's own message and type are not shown to the user.
 */
package com.velbeno.ringtone.edit.extract.controlview

import com.kwai.app.toast.ToastUtils
import com.velbeno.ringtone.edit.R
import com.velbeno.utility.ColorUtils
import io.reactivex.functions.Consumer

internal object DownloadErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        showDownloadError(t)
    }

    private fun showDownloadError(t: Throwable) {
        ToastUtils.showError(ColorUtils.getString(R.string.download_failed))
    }
}
