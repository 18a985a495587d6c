/*
 * Contract for anything that can reload its content on demand.
 */
package com.velbeno.ringtone.home

interface Refreshable {
    fun refresh()
}
