package com.velbeno.ringtone.home.worker.executor

import android.bluetooth.BluetoothHeadset
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.BaseHomeWorker

/**
 * 耳机监听
 */
class HeadsetListenerWorker : BaseHomeWorker() {

    // 广播是否已注册
    private var flag = false
    private val receiver = HeadsetReceiver()

    /**
     * The worker outlives each activity, so the receiver goes on the application context and the
     * flag stops a second registration when HomeActivity is created again.
     */
    override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        if (!flag) {
            try {
                activity.applicationContext.registerReceiver(receiver, IntentFilter().apply {
                    addAction(Intent.ACTION_HEADSET_PLUG)
                    addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
                    addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                })
                // Set only after registration succeeds. If it throws, the flag stays false and the
                // next onCreate tries again.
                flag = true
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
