/*
 * Adapts a Kotlin lambda to Router.RouteCallback, passing onResult's string and bundle through
 * unchanged.
 */
package com.solmetix.android.ringtone.schema.router

import android.os.Bundle

internal class CallbackWrapper(private val callback: (String, Bundle?) -> Unit) : Router.RouteCallback {
    override fun onResult(s: String, bundle: Bundle?) = callback(s, bundle)
}
