/*
 * Holds a splash type string in a private read-only property and declares nothing else.
 */
package com.velbeno.ringtone.ad.splash

class SplashType(private val splashType: String) {

}
