/*
 * Ties notice polling to the home activity's visibility. Polling starts on each onStart and stops
 * on each onStop, after the adapter's own callback has run.
 */
package com.velbeno.ringtone.home.worker.executor

import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter
import com.velbeno.ringtone.notice.NoticeManager

class NoticeWorker : HomeActivityCallbackAdapter() {

    override fun onStart(activity: HomeActivity) {
        super.onStart(activity)
        NoticeManager.startPolling()
    }

    override fun onStop(activity: HomeActivity) {
        super.onStop(activity)
        NoticeManager.stopPolling()
    }
}
