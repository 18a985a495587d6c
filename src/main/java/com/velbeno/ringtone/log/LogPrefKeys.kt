/*
 * Holds the preference name used for log configuration lookups.
 */
package com.velbeno.ringtone.log

private val prefName = "C_LogConfig"

fun getPrefName(): String {
    return prefName
}
