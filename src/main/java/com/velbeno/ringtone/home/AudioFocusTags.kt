/*
 * Holds one fixed log tag string and returns it through a getter.
 */
package com.velbeno.ringtone.home

object AudioFocusTags {
    private const val TAG = "AudioFocusManager"
    fun getTag(): String = TAG
}
