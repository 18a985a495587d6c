package com.velbeno.ringtone.api

/**
 * Callers name the API service holder also ApiManager; it is [ApiServiceManager].
 */
typealias ApiManager = ApiServiceManager
