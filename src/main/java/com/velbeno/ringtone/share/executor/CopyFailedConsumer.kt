/*
 * Rx consumer that shows a short copy-failed toast.
 */
package com.velbeno.ringtone.share.executor

import com.kwai.app.toast.Toaster
import com.solmetix.android.ringtone.R
import io.reactivex.functions.Consumer

class CopyFailedConsumer private constructor() : Consumer<Any> {

    /**
     * It ignores the value, so any error or item it receives shows the same toast.
     */
    override fun accept(o: Any) {
        Toaster.showShort(R.string.copy_failed)
    }

    companion object {

        val instance = CopyFailedConsumer()
    }
}
