package com.velbeno.ringtone.util

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager

/** Device ids sent with ad-tracking and guide requests. */
object DeviceUtils {

    /** The app's stable device id (see [DeviceIdHelper]). */
    @JvmStatic
    fun getDeviceId(context: Context): String = DeviceIdHelper.getDeviceId()

    /** The phone's IMEI, or "" when there is none or the app may not read it. */
    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun getImei(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.deviceId ?: ""
    } catch (e: SecurityException) {
        ""
    }
}
