/*
 * Int millisecond durations for timer choices. For example, thirty minutes is 30*60*1000 =
 * 1,800,000, and the largest, one hour, is 3,600,000.
 */
package com.velbeno.ringtone.setting

private val THIRTY_MINUTES_MS = 30 * 60 * 1000
private val TWENTY_MINUTES_MS = 20 * 60 * 1000
private val TEN_MINUTES_MS = 10 * 60 * 1000
private val ONE_MINUTE_MS = 1 * 60 * 1000
private val ONE_HOUR_MS = 60 * 60 * 1000
private val FORTY_FIVE_MINUTES_MS = 45 * 60 * 1000

fun getTenMinutes() = TEN_MINUTES_MS

fun getTwentyMinutes() = TWENTY_MINUTES_MS

fun getThirtyMinutes() = THIRTY_MINUTES_MS

fun getFortyFiveMinutes() = FORTY_FIVE_MINUTES_MS

fun getOneHour() = ONE_HOUR_MS

fun getOneMinute() = ONE_MINUTE_MS
