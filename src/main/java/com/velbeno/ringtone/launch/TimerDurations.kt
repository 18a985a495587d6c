/*
 * Millisecond lengths of the timer presets as Int, compared against Int window lengths.
 */
package com.velbeno.ringtone.launch

object TimerDurations {
    val oneMinuteMillis = 1 * 60 * 1000
    val tenMinutesMillis = 10 * 60 * 1000
    val twentyMinutesMillis = 20 * 60 * 1000
    val thirtyMinutesMillis = 30 * 60 * 1000
    val sixtyMinutesMillis = 60 * 60 * 1000
}
