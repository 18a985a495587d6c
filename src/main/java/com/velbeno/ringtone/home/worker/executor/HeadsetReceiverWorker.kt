/*
 * Pauses playback and logs BEEN_PAUSED_BY_HEAD_SET when the system reports audio becoming noisy. A
 * single receiver is registered for headset-plug, becoming-noisy and Bluetooth headset connection
 * broadcasts, and the registered flag makes a repeat onCreate on the same worker skip
 * registration.
 */
package com.velbeno.ringtone.home.worker.executor

import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.meida.PlayerControllerImp
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter
import com.velbeno.utility.TextUtils

class HeadsetReceiverWorker : HomeActivityCallbackAdapter() {
    private var receiver = HeadsetReceiver()
    private var registered = false
    override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        // The application context is used so the registration is not tied to this activity
        // instance.
        registerHeadsetReceiver(activity.applicationContext)

    }

    private fun registerHeadsetReceiver(context: Context) {
        if (!registered) {
            try {
                val filter = IntentFilter()
                filter.addAction(Intent.ACTION_HEADSET_PLUG)
                filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
                filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                context.registerReceiver(receiver, filter)
                // Set only after registerReceiver returns, so a failed attempt leaves the flag
                // false and a later call tries again.
                registered = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private class HeadsetReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                // Only the becoming-noisy action acts; plug and Bluetooth connection broadcasts
                // arrive here and are ignored.
                if (TextUtils.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY, intent?.action)) {
                    PlayerControllerImp.pause()
                    BizLogProxy.logEvent("BEEN_PAUSED_BY_HEAD_SET")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
