/*
 * A shared consumer that ignores the value it receives and shows the long download-failed toast,
 * used as a download error handler.
 */
package com.velbeno.ringtone.edit.extract.controlview

import com.kwai.app.toast.Toaster
import com.velbeno.ringtone.edit.R
import com.velbeno.utility.ResourceUtils
import io.reactivex.functions.Consumer

internal class DownloadFailureToast : Consumer<Any> {
    companion object{
        val INSTANCE: DownloadFailureToast = DownloadFailureToast()
    }
    override fun accept(t: Any?) {
        Toaster.showLong(ResourceUtils.getString(R.string.download_failed))
    }
}
