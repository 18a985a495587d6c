/*
 * Hosts a hybrid web page inside a fragment. It reads a LaunchModel from the fragment arguments
 * and inflates a layout that holds an RTYodaWebView. Before the page loads, it prepares the
 * client, background, hybrid packages, cookies and JS bridges. onCreateView has to run first,
 * because every later step reads the launchModel it stores. refreshPage repeats the cookie steps
 * and then reloads. The WebView follows the fragment's resume, pause and destroy, and subclasses
 * can swap the layout or react when a page finishes.
 */
package com.velbeno.ringtone.webview

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.kwai.app.common.utils.bindView
import com.kwai.middleware.azeroth.Azeroth
import com.kwai.middleware.azeroth.utils.UrlUtils
import com.kwai.yoda.bridge.BridgeInitializer
import com.kwai.yoda.cookie.CookieInjector
import com.kwai.yoda.event.WebEventDispatcher
import com.kwai.yoda.hybrid.HybridManager
import com.kwai.yoda.model.LaunchModel
import com.kwai.yoda.util.ColorValueChecker
import com.velbeno.gifshow.fragment.common.ImmersiveFrameFragment
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiParamsProvider
import com.velbeno.ringtone.promotion.task.web.WebJsBridgeRegistrar
import com.velbeno.utility.ResourceUtils
import com.lsjwzh.app.fragment.FragmentArgs

import java.io.File

import org.json.JSONException
import org.json.JSONObject

open class YodaWebViewFragment : ImmersiveFrameFragment() {

    /**
     * Written only in onCreateView from the "model" argument; subclasses can read it but not
     * replace it.
     */
    protected var launchModel: LaunchModel? = null
        private set

    protected val webView: RTYodaWebView by bindView<RTYodaWebView>(R.id.yodaWebView)

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The "model" argument has to be present, because onViewCreated dereferences launchModel
        // with !! when it reads the URL host.
        launchModel = FragmentArgs.from(this).getArgument("model") as LaunchModel?
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
        applyBackgroundColor(launchModel)
        preloadHybridPackages()
        WebView.setWebContentsDebuggingEnabled(false)
        val host = UrlUtils.getHost(launchModel!!.url)
        // Stale cookies are cleared before injection, so a wipe cannot remove the freshly injected
        // common params.
        clearStaleCookies(host)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        CookieManager.getInstance().setAcceptCookie(true)
        CookieInjector.injectCookie(host, ApiParamsProvider.getCommonParams())
        // Bridges are initialized last, after the client, launch model and cookies are in place.
        BridgeInitializer.init(webView, launchModel)
    }

    /**
     * 主动刷新当前 WebView 页面：清理过期 cookie、重新注入 cookie 并延迟触发重新加载。
     */
    open fun refreshPage() {
        val model = launchModel ?: return
        val host = UrlUtils.getHost(model.url)
        clearStaleCookies(host)
        CookieInjector.injectCookie(host, ApiParamsProvider.getCommonParams())
        // The 100 ms delay lets the cookie changes settle, and the activity check skips the reload
        // if the fragment has detached in the meantime.
        webView.postDelayed({
            if (activity != null) {
                webView.reload()
            }
        }, 100L)
    }

    /**
     * 同一 host 的 cookie 中出现多个 userId 时，清空全部 cookie。
     */
    private fun clearStaleCookies(host: String) {
        // Example: "userId=1; x_userId=2" gives first=0 and last=12, which differ, so every cookie
        // on every host is removed and flushed. A single userId, or none (both -1), leaves the
        // cookies untouched.
        val cookie = CookieManager.getInstance().getCookie(host) ?: return
        val first = cookie.indexOf("userId")
        val last = cookie.lastIndexOf("userId")
        if (first != last) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        }
    }

    private fun preloadHybridPackages() {
        val model = launchModel ?: return
        val hyIdSet = model.hyIdSet ?: return
        // Nothing is downloaded when the launch lists no package ids or no hybrid config is known.
        if (hyIdSet.size == 0 || HybridManager.get().hybridConfigParams.isEmpty()) return

        val hyParamMap = HybridManager.get().hybridConfigParams
        for (params in hyParamMap.values) {
            // Only configs whose id is requested by this launch and whose mLoadType equals 3 are
            // fetched, each into filesDir/<hyId>.
            if (params != null && hyIdSet.contains(params.mHyId) && params.mLoadType == 3) {
                val rootLocation = Azeroth.get().context
                        .filesDir.absolutePath + File.separator + params.mHyId
                HybridManager.get().downloadPackage(params.mHyId, params.mPackageUrl, false, params.mChecksum,
                        rootLocation, null)
            }
        }
    }
    
    override fun onBackPressed(): Boolean {
        // When runTimeState is null, no event is sent; in every case the method returns false.
        webView.runTimeState?.let {
            val physicalBackBehavior = it.physicalBackBehavior
            try {
                val jsonObject = JSONObject()
                jsonObject.put("behavior", physicalBackBehavior)
                WebEventDispatcher.get().dispatchEvent(webView, "physical-back-button", jsonObject.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return false
    }

    private fun applyBackgroundColor(launchModel: LaunchModel?) {
        launchModel?.let {
            when {
                // A valid color string is applied; a non-empty invalid one falls back to
                // transparent; an empty or null value leaves the background unchanged.
                ColorValueChecker.isValidColor(it.webViewBgColor) -> webView.setBackgroundColor(Color.parseColor(it.webViewBgColor))
                !TextUtils.isEmpty(it.webViewBgColor) -> webView.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    private fun setupWebView() {
        webView.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                try {
                    val scheme = request.url.scheme
                    // A scheme without "http" (for example tel or mailto) goes to an ACTION_VIEW
                    // activity. http and https fall through to the default handling.
                    if (scheme != null && !scheme.contains("http")) {
                        startActivity(Intent(Intent.ACTION_VIEW, request.url))
                        return true
                    }
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                    // If startActivity fails, for example because no app handles the scheme, the
                    // load is still blocked.
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                onWebPageFinished(view, url)
            }
        })
        // The launch model is set on the view before the bridge handlers are registered.
        webView.setLaunchModel(launchModel)
        launchModel?.let {
            if (ColorValueChecker.isValidColor(it.webViewBgColor)) {
                webView.setBackgroundColor(Color.parseColor(it.webViewBgColor))
            }
        }

        val stringBuilder = StringBuilder(" ")
        stringBuilder.append("TitleHT")
                .append("/")
                .append(ResourceUtils.getDimension(R.dimen.titleBarHeight))

        if (webView.settings != null) {
            // An https page cannot load http subresources.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // activity must be attached here, or the !! throws.
        WebJsBridgeRegistrar.registerHandlers(activity!!, webView)
    }

    override fun onDestroy() {
        // The WebView is destroyed before the superclass teardown.
        webView.destroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The WebView resumes after the fragment, and pauses before it in onPause, which keeps the
        // two symmetric.
        webView.onResume()
    }

    override fun onPause() {
        webView.onPause()
        super.onPause()
    }

    protected open fun getLayoutId(): Int {
        return R.layout.frag_yoda_webview
    }

    /**
     * Default no-op hook, called from onPageFinished after the superclass handling.
     */
    open fun onWebPageFinished(view: WebView?, url: String?) = Unit
}
