/*
 * On each creation of the home activity, requests permissions through PermissionHelper and passes
 * the boolean result to PermissionResultConsumer.
 */
package com.velbeno.ringtone.home.worker.executor

import android.os.Bundle
import com.velbeno.gifshow.permission.PermissionHelper
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter

class PermissionWorker2 : HomeActivityCallbackAdapter() {
    override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        // The spread empty array passes no explicit permission names to the helper.
        PermissionHelper.requestPermissions(activity, *emptyArray())
            .subscribe(PermissionResultConsumer(activity))
    }

}
