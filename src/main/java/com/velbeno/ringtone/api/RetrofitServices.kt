package com.velbeno.ringtone.api

/**
 * Callers name the API service holder also RetrofitServices; it is [ApiServiceManager].
 */
typealias RetrofitServices = ApiServiceManager
