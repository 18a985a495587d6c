/*
 * Emits one URL and then completes. For t.cn or url.cn links it reads the Location header without
 * following the redirect; any other input is emitted unchanged.
 */
package com.velbeno.ringtone.bridge

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.net.HttpURLConnection
import java.net.URL

// Resolves short links to the address they redirect to
internal class UrlRedirectResolver(private val url: String) : ObservableOnSubscribe<String> {

    override fun subscribe(emitter: ObservableEmitter<String>) {
        var requestUrl: String = url
        if (requestUrl.contains("t.cn/") || requestUrl.contains("url.cn/")) {
            val conn = URL(requestUrl).openConnection() as HttpURLConnection
            conn.instanceFollowRedirects = false
            conn.connectTimeout = 5000
            // getHeaderField opens the connection. If there is no Location header, the original
            // URL is kept, and an exception thrown here reaches subscribers as onError through
            // Observable.create.
            requestUrl = conn.getHeaderField("Location") ?: requestUrl
            conn.disconnect()
        }
        emitter.onNext(requestUrl)
        emitter.onComplete()
    }
}
