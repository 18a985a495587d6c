package com.velbeno.ringtone.api

/**
 * Callers name the app's Gson holder also Gsons; it is [GsonHolder].
 */
typealias Gsons = GsonHolder
