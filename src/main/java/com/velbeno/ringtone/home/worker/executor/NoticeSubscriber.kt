/*
 * A timer-tick consumer that ignores the tick value and has its worker show the home notice text.
 */
package com.velbeno.ringtone.home.worker.executor

import com.solmetix.android.ringtone.R
import io.reactivex.functions.Consumer

class NoticeSubscriber(private val worker: OpenNotificationWorker) : Consumer<Any?> {
    override fun accept(o: Any?) {
        worker.showNotificationDialog(R.string.home_notice_content)
    }
}
