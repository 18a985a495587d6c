/*
 * Links routing to the URI's callback query parameter and keeps one Router per RoutablePage.
 */
package com.solmetix.android.ringtone.schema.router

import android.net.Uri
import android.os.Bundle
import java.util.WeakHashMap

/**
 * Keys are held weakly, so a page that is otherwise unreachable drops its cached router.
 */
private val cache = WeakHashMap<RoutablePage, Router>()

fun Uri.createCallback(func: (String, Bundle?) -> Unit): Router.RouteCallback? {
    // With no callback parameter this returns null, and dispatchCallback then sends nothing.
    return if (!getQueryParameter("callback").isNullOrEmpty()) CallbackWrapper(func) else null
}

fun Uri.dispatchCallback(callback: Router.RouteCallback?, bundle: Bundle) {
    getQueryParameter("callback").let {
        if (!it.isNullOrEmpty() && callback != null) {
            callback.onResult(it, bundle)
        }
    }
}

fun RoutablePage.getRouter(): Router {
    return cache.getOrPut(this) { createRouter() }
}
