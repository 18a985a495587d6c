/*
 * Error handler for the create-sheet chain that ignores the throwable and always shows one fixed
 * failure toast.
 */
package com.velbeno.ringtone.musicsheet.dialog

import com.kwai.app.toast.ToastHelper
import com.velbeno.ringtone.R
import io.reactivex.functions.Consumer

internal object FailureToastConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        ToastHelper.show(R.string.add_to_music_sheet_failed)
    }
}
