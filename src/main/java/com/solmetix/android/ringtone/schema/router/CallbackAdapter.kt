/*
 * Adapts a Kotlin function into a Routable.Callback, forwarding each result and bundle unchanged.
 */
package com.solmetix.android.ringtone.schema.router

import android.os.Bundle

internal class CallbackAdapter(private val callback: (result: String?, data: Bundle) -> Unit) : Routable.Callback {
    override fun onResult(result: String?, bundle: Bundle) {
        callback.invoke(result, bundle)
    }
}
