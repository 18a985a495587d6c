package com.velbeno.ringtone.ad.monitor

/**
 * Exposure monitor of ad rows in the feeds. Lists pause it while they scroll and resume it when
 * they settle; while paused, ad rows passing by are not counted as shown.
 */
object AdLogItemMonitor {
    @Volatile
    private var paused = false

    @JvmStatic
    fun pause() {
        paused = true
    }

    @JvmStatic
    fun resume() {
        paused = false
    }
}
