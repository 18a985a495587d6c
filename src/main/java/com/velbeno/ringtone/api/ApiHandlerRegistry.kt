/*
 * Maps API codes to handlers; registering the same code again replaces its handler, and dispatch
 * ignores codes with no handler and discards the handler's Boolean result.
 */
package com.velbeno.ringtone.api

import android.util.SparseArray

object ApiHandlerRegistry {

    private val handlers = SparseArray<ApiHandler>()

    fun register(code: Int, handler: ApiHandler) {
        handlers.put(code, handler)
    }

    fun dispatch(code: Int, data: String?, ext: String?) {
        handlers[code]?.handle(code, data, ext)
    }
}
