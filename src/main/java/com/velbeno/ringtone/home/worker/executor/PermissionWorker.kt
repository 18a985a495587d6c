/*
 * When the home activity is created, asks for those of five permissions not yet granted, all in
 * one request with code 1. It also binds and starts AdViewBinder in onStart and releases it in
 * onStop.
 */
package com.velbeno.ringtone.home.worker.executor

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import com.velbeno.ringtone.ad.admob.AdViewBinder
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter

class PermissionWorker : HomeActivityCallbackAdapter() {
    private val permissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION
    )
    /**
     * Filled only with permissions found ungranted in onCreate; if it stays empty, no request is
     * made.
     */
    private val pendingPermissions: MutableList<String> = ArrayList<String>()

    override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        for (permission in permissions) {
            val requestResult = ContextCompat.checkSelfPermission(activity, permission)
            if (requestResult != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permission)
            }
        }
        if (pendingPermissions.isNotEmpty()) {
            // The outcome is delivered to the activity's onRequestPermissionsResult with request
            // code 1.
            ActivityCompat.requestPermissions(activity, pendingPermissions.toTypedArray(), 1)
        }
    }

    override fun onStart(activity: HomeActivity) {
        super.onStart(activity)
        // The ad binder is bound and started at each start whatever the permission outcome; onStop
        // releases it.
        AdViewBinder.bind(activity)
        AdViewBinder.start()
    }

    override fun onStop(activity: HomeActivity) {
        // Released before super.onStop, the reverse of onStart, which binds and starts after
        // super.onStart.
        AdViewBinder.release()
        super.onStop(activity)
    }
}
