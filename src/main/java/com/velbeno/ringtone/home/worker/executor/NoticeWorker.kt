package com.velbeno.ringtone.home.worker.executor

import android.os.Bundle
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter
import com.velbeno.ringtone.notice.NoticeManager

class NoticeWorker : HomeActivityCallbackAdapter() {

    override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        NoticeManager.startPolling()
    }

    override fun onStop(activity: HomeActivity) {
        super.onStop(activity)
        NoticeManager.stopPolling()
    }
}
