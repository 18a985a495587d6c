/*
 * A JavaScript result callback that accepts each value from evaluateJavascript and discards it.
 */
package com.velbeno.ringtone.webview

import android.webkit.ValueCallback

internal object NoopValueCallback: ValueCallback<String> {
    fun ignoreResult(s: String?) {}

    override fun onReceiveValue(value: String?) {
        ignoreResult(value)
    }
}
