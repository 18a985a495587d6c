/*
 * A broadcast receiver that pauses the shared player only when audio is becoming noisy; every
 * other action it receives is ignored.
 */
package com.velbeno.ringtone.home.worker.executor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import com.velbeno.meida.PlayerControllerImp
import com.velbeno.utility.StringUtils

class HeadsetReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            if (StringUtils.isEqual(AudioManager.ACTION_AUDIO_BECOMING_NOISY, intent?.action)) {
                PlayerControllerImp.pause()
            }
        } catch (ex: Exception) {
            // Any exception raised while pausing is printed and absorbed, so onReceive does not
            // throw.
            ex.printStackTrace()
        }
    }
}
