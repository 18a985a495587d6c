/*
 * Extension helpers that create and fire routing callbacks only when the URI has a non-empty
 * callback query parameter, and keep one router per page.
 */
package com.solmetix.android.ringtone.schema.router

import android.net.Uri
import android.os.Bundle
import java.util.WeakHashMap

/**
 * Weak keys let a cached router be dropped once its page is no longer referenced elsewhere.
 */
private val routerCache = WeakHashMap<RoutablePage, Routable>()

fun Uri.createCallback(func: (result: String?, bundle: Bundle) -> Unit): Routable.Callback? {
    val callbackUrl = getQueryParameter("callback")
    return if (callbackUrl.isNullOrEmpty()) {
        null
    } else CallbackAdapter(
        func
    )
}

fun Uri.invokeCallback(callback: Routable.Callback?, bundle: Bundle) {
    val callbackUrl = getQueryParameter("callback")
    if (!callbackUrl.isNullOrEmpty()) {
        // The callback URL itself is delivered as the result string.
        callback?.onResult(callbackUrl, bundle)
    }
}

fun RoutablePage.getRouter(): Routable {
    var router: Routable? = routerCache[this]
    if (router == null) {
        router = createRoutable()
        routerCache[this] = router
    }
    return router
}
