/*
 * Receives the boolean result of a permission request and, only when it is true, runs the
 * permission-dependent module initialization for the home activity.
 */
package com.velbeno.ringtone.home.worker.executor

import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.init.module.ModuleInitializer
import io.reactivex.functions.Consumer

class PermissionResultConsumer(private val activity: HomeActivity) : Consumer<Boolean> {
    override fun accept(permissionGranted: Boolean) {
        onPermissionResult(permissionGranted)
    }

    private fun onPermissionResult(permissionGranted: Boolean) {
        // A false result is ignored, and no retry or further request is made from here.
        if (permissionGranted) {
            ModuleInitializer.initAfterPermission(activity)
        }

    }
}
