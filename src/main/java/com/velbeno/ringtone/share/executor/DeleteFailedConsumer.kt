/*
 * Module-internal Rx consumer that shows a short delete-failed toast.
 */
package com.velbeno.ringtone.share.executor

import com.kwai.app.toast.Toaster
import com.solmetix.android.ringtone.R
import io.reactivex.functions.Consumer

/**
 * 删除失败提示消费者
 */
internal class DeleteFailedConsumer private constructor() : Consumer<Any> {

    override fun accept(o: Any) {
        Toaster.showShort(R.string.delete_failed)
    }

    companion object {

        /**
         * This is the only instance, since the constructor is private, and it keeps no state.
         */
        val instance = DeleteFailedConsumer()
    }
}
