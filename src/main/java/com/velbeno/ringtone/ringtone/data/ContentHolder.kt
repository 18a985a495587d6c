/*
 * Holds one immutable content string, exposed to Java as a plain field.
 */
package com.velbeno.ringtone.ringtone.data

class ContentHolder(@JvmField val content:String)
