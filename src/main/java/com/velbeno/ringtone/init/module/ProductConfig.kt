/*
 * Holds the fixed product name that KanasInitModule passes to Kanas.
 */
package com.velbeno.ringtone.init.module

object ProductConfig {
    @JvmStatic
    val productName: String = "66ringtone"
}
