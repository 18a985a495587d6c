/*
 * Shows a web page inside a WebView with a title bar, taking the page URL from the fragment
 * arguments under urlKey. onViewCreated sets up the view, clears session cookies and writes the
 * common API parameters as cookies for that URL before loading it, so the first request already
 * carries them. PageClient copies each finished page's title into titleBarModel, which the bound
 * title bar displays.
 */
package com.velbeno.ringtone.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.kwai.app.common.StatusBarFragment
import com.kwai.app.ringtone.controlviews.common.SimpleTitleBarControlViewModel
import com.kwai.app.ringtone.controlviews.common.TitleBarControlView
import com.kwai.kt.extensions.fragmentArguments
import com.kwai.kt.extensions.fragmentControlViewProvider
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.api.ApiParamsProvider

class WebFragment : StatusBarFragment() {
    private val titleBarModel = SimpleTitleBarControlViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_webview, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val webView = view.findViewById<WebView>(R.id.webview)
        val url = fragmentArguments().getStringArgument(urlKey)

        val webSettings = webView.settings
        webSettings.builtInZoomControls = false
        webSettings.setSupportZoom(false)
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true

        webSettings.javaScriptEnabled = true

        try {
            val cookieManager: CookieManager = CookieManager.getInstance()
            // Session cookies left from earlier pages are removed before the parameters below are
            // written.
            cookieManager.removeSessionCookies(null)
            cookieManager.flush()
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptThirdPartyCookies(webView, true)
            val params = ApiParamsProvider.getCommonParams()
            for (entry in params.entries) {
                // Each parameter becomes one cookie scoped to url. For example, a map with the two
                // entries a=1 and b=2 makes two calls, one setting "a=1" and one setting "b=2".
                cookieManager.setCookie(url, "${entry.key}=${entry.value}")
            }
            cookieManager.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        webView.webViewClient = PageClient()
        webView.loadUrl(url)

        fragmentControlViewProvider.bind(
                TitleBarControlView(view.findViewById(R.id.titleBarView)),
                titleBarModel.attachToFragment(this))
    }

    private inner class PageClient : WebViewClient() {
        override fun onPageFinished(webView: WebView, url: String) {
            val title = webView.title
            // A null or empty title leaves the previous title in the bar.
            if (!title.isNullOrEmpty()) {
                titleBarModel.title.value = title
            }
            CookieManager.getInstance().getCookie(url)

            super.onPageFinished(webView, url)
        }

        /**
         * Returning false lets the WebView load every clicked link itself, so navigation stays
         * inside this fragment.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }
    }

    companion object {
        val urlKey = "url"
    }
}
