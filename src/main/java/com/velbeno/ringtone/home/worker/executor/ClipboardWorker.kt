/*
 * Starts observing the primary clip through ClipboardHelper, imported as ClipboardUtil, whenever
 * the home activity is created; the subscription uses subscribeQuietly and its disposable is not
 * kept.
 */
package com.velbeno.ringtone.home.worker.executor

import android.os.Bundle
import com.kwai.common.rx.utils.subscribeQuietly
import com.velbeno.ringtone.ClipboardHelper as ClipboardUtil
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter

class ClipboardWorker : HomeActivityCallbackAdapter() {
    override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        ClipboardUtil.getInstance().observePrimaryClip()
                .subscribeQuietly()
    }
}
