/*
 * Requests permissions when the home activity is created, and creates the storage directories
 * through StorageInitModule once the request reports success.
 */
package com.velbeno.ringtone.home.worker.executor

import android.os.Bundle
import com.velbeno.gifshow.permission.PermissionHelper
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.BaseHomeWorker
import com.velbeno.ringtone.init.module.StorageInitModule
import io.reactivex.functions.Consumer

class PermissionInitWorker : BaseHomeWorker() {
    override fun onCreate(activity: HomeActivity, bundle: Bundle?) {
        super.onCreate(activity, bundle)
        PermissionHelper.requestPermissions(activity)
                .subscribe(PermissionResultHandler<Any>(activity))
    }

    private class PermissionResultHandler<T>(private val activity: HomeActivity) : Consumer<T> {
        override fun accept(t: T) {
            // Each emitted value is read as a Boolean; false does nothing.
            if (t as Boolean) {
                StorageInitModule.initStorageDirs(activity)
            }
        }
    }
}
