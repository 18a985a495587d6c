/*
 * Shows a web page in a full-screen fragment and lets that page drive the native title bar, back
 * navigation and app routing. onViewCreated reads the url argument, configures the settings,
 * installs the schema-aware client and the title client, registers the `ring` JavaScript bridge,
 * writes the common request params as cookies, and only then loads the page. Links with the rt
 * scheme and bridge schema calls go to the host activity's schema router, together with a callback
 * that can call a JavaScript function back in the page. The bridge is called on a web view thread,
 * so it posts its view work to the main handler or through LiveData postValue. The client records
 * each started page's host in pageHost, and no bridge method acts unless that host equals the host
 * the fragment opened with.
 */
package com.velbeno.ringtone.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.content.Intent

import com.kwai.app.common.utils.bindView
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.toast.ToastHelper
import com.kwai.common.rx.utils.BundleUtils
import com.kwai.common.rx.utils.RxBus
import com.kwai.common.rx.utils.RxUtils
import com.kwai.kt.extensions.rxLifecycle
import com.kwai.kt.extensions.viewModelBinder
import com.kwai.log.biz.kanas.KanasLogger
import com.kwai.widget.common.DesignStateImageView
import com.lsjwzh.app.fragment.FragmentArgs
import com.solmetix.android.ringtone.schema.router.HostRouter
import com.solmetix.android.ringtone.schema.router.Router
import com.solmetix.android.ringtone.schema.router.SchemaHost
import com.solmetix.android.ringtone.schema.router.SchemaRouters
import com.trello.rxlifecycle2.android.FragmentEvent
import com.velbeno.app.common.baseActivity
import com.velbeno.gateway.pay.api.GatewayPayManager
import com.velbeno.gifshow.fragment.common.ImmersiveFrameFragment
import com.velbeno.gifshow.rxbus.event.ReloadEvent
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.api.GsonHolder
import com.velbeno.ringtone.api.ApiParamsProvider
import com.velbeno.ringtone.home.HomeActivity

import io.reactivex.functions.Consumer

import org.json.JSONObject

class WebViewFragment : ImmersiveFrameFragment(), SchemaHost  {

    companion object {
        /**
         * The JvmName annotation makes Java callers read this key through urlKeyValue(); each
         * alias below returns this same "url" string.
         */
        @get:JvmName("urlKeyValue")
        val urlKey: String = "url"
        // The callers' other names of the url argument key.
        val KEY_URL: String get() = urlKey
        val TARGET_URL: String get() = urlKey
        fun h5URL(): String = urlKey
        fun urlKey(): String = urlKey
        fun getUrlKey(): String = urlKey
        fun urlArgumentKey(): String = urlKey
        fun getUrlArgKey(): String = urlKey
        fun argumentKey(): String = urlKey
        /**
         * The action values that the router's handle method matches.
         */
        val closeAction: String = "close"
        val backAction: String = "back"
        val evalAction: String = "eval"
        /**
         * The default schema for the left button, so that a tap goes back through the router's
         * back action.
         */
        val schemaBack: String = "rt://rt.app/webview?action=back"
        val pageId: Int = 100010
    }

    val webview: WebView by bindView(R.id.webview)

    private val titleBarViewModel = SimpleTitleBarControlViewModel()

    /**
     * Builds a new router on each call. close and back both run onBackPressed, and eval sends the
     * uri on to the schema routers with an empty bundle. Any other action does nothing, and handle
     * returns false in every case.
     */
    override fun getRouter(): Router {
        return object : HostRouter<WebViewFragment>("", this, arrayListOf()) {
            override fun handle(uri: Uri, action: String?, callback: Router.Callback?): Boolean {
                when (action) {
                    closeAction, backAction -> {
                        this@WebViewFragment.onBackPressed()
                    }
                    evalAction -> {
                        SchemaRouters.dispatch(uri, callback, Bundle())
                    }
                }
                return false
            }
        }
    }

    protected fun getPageId(): Int {
        return pageId
    }

    /**
     * Bridge methods run off the main thread and use this handler to reach the views.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    // The `ring` bridge answers only pages on the host of the url this view was opened with (the host it gives its cookies to).
    private var startHost: String? = null
    /**
     * Written by the client on each page start and read by bridge calls on another thread, hence
     * the Volatile annotation.
     */
    @Volatile
    private var pageHost: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Resize mode makes the page shrink above the soft keyboard rather than sit behind it.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return inflater.inflate(R.layout.frag_webview, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing url argument throws at the url!! below.
        val url = FragmentArgs.get(this).getStringArgument(urlKey)
        configureWebSettings()
        webview.setWebViewClient(SchemaWebViewClient())
        webview.setWebChromeClient(TitleWebChromeClient(activity!!.baseActivity))
        // Registered before the first loadUrl, so the first page already has window.ring.
        webview.addJavascriptInterface(JsBridge(), "ring")
        // Cookies are set before loadUrl, so the first request already carries them.
        injectCookies(webview, url!!)
        // Both hosts start out equal, which leaves the bridge gate open for the first page.
        startHost = Uri.parse(url).host
        pageHost = startHost
        webview.loadUrl(url)
        viewModelBinder(this)
            .bind(TitleBarPresenter(view.findViewById(R.id.titleBarView)),
                titleBarViewModel.attachToFragment(this))

        // The subscription ends at DESTROY_VIEW, together with the view that holds the web view.
        RxUtils.subscribe(RxBus.observe(ReloadEvent::class.java)
            .compose(rxLifecycle().bindUntilEvent(FragmentEvent.DESTROY_VIEW)), Consumer<ReloadEvent> {
            webview.reload()
        })
    }

    /**
     * Steps back through the page history first and consumes the press. Only when there is no
     * history does the base fragment handle it.
     */
    override fun onBackPressed(): Boolean {
        if (webview.canGoBack()) {
            webview.goBack()
            return true
        }
        return super.onBackPressed()
    }

    private fun configureWebSettings() {
        val settings = webview.settings
        // Appends a suffix to the web view's default user agent.
        settings.setUserAgentString(settings.getUserAgentString() + "_66ring")
        settings.setJavaScriptEnabled(true)
        settings.setBuiltInZoomControls(false)
        settings.setSupportZoom(true)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        settings.setDomStorageEnabled(true)
        // With no cache, every load fetches from the network, and an https page may not load http
        // resources.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        // 关闭通用跨域
        settings.setAllowFileAccessFromFileURLs(false)
        settings.setAllowUniversalAccessFromFileURLs(false)
        settings.setAllowFileAccess(false)
    }

    private fun injectCookies(webView: WebView, urlStr: String) {
        try {
            val cookieManager = CookieManager.getInstance()
            // Drops session cookies left by earlier pages. The new cookies have no expiry either,
            // so they are session cookies too.
            cookieManager.removeSessionCookies(null)
            cookieManager.flush()
            cookieManager.setAcceptCookie(true)
            // Third-party cookies are accepted for this view only.
            cookieManager.setAcceptThirdPartyCookies(webView, true)

            val rootDomain = extractRootDomain(urlStr)
            val u = Uri.parse(urlStr)
            val domain = u.host

            val domainWithDot = ".$rootDomain"
            // An IP host (a local server) gets host-only cookies: the web view refuses a cookie
            // with a domain attribute on an IP host.
            val ipHost = android.util.Patterns.IP_ADDRESS.matcher(domain ?: "").matches()
            val cookieAttrs = if (rootDomain.isEmpty() || ipHost) "; path=/" else "; domain=$domainWithDot; path=/"

            val cookies: Map<String, String> = ApiParamsProvider.getCommonParams()
            for (entry in cookies.entries) {
                cookieManager.setCookie(domain, entry.key + "=" + entry.value + cookieAttrs)
            }

            // Writes the new cookies to storage before the page loads.
            cookieManager.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Last two labels of the host (a.b.c -> b.c), or "" when the host has no dot
    private fun extractRootDomain(urlStr: String): String {
        if (TextUtils.isEmpty(urlStr)) {
            return ""
        }
        try {
            val u = Uri.parse(urlStr)
            val host = u.host
            if (TextUtils.isEmpty(host)) {
                return ""
            }
            if (!host!!.contains(".")) {
                return ""
            }
            val segs = host.split(".").toTypedArray()
            // With m.shop.example.com, segs has 4 entries, and the last two give example.com.
            if (segs.size > 2) {
                val first = segs[segs.size - 2]
                val last = segs[segs.size - 1]
                return "$first.$last"
            }
            return host
        } catch (t: Throwable) {
            t.printStackTrace()
            return ""
        }
    }

    /**
     * The schema router calls the returned lambda with a function name and a result bundle. The
     * lambda turns the bundle into a map, then into JSON, and evaluates name(json) in the page, so
     * onPaid with {ok=true} becomes onPaid({"ok":true}). The return value is discarded.
     */
    fun createEvalCallback(): (String, Bundle) -> Unit {
        return { funcName: String, bundle:Bundle ->
            webview.evaluateJavascript(funcName +
                    "(" + GsonHolder.gson.toJson(BundleUtils.toMap(bundle)) + ")",
                NoopValueCallback)
        }
    }

    internal inner class SchemaWebViewClient : WebViewClient() {
        /**
         * Returning true stops the web view from loading the url, and false lets it load the url
         * itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val uri = Uri.parse(url)
            val isInnerSchema = uri.scheme == "rt";
            // An rt link is routed only from a HomeActivity, and the router's result decides the
            // return. Under any other activity the link is consumed and dropped.
            if (isInnerSchema) {
                val homeActivity = activity
                return if (homeActivity is HomeActivity) {
                    val router = SchemaRouters.routerOf(homeActivity)
                    return router
                        .route(uri, "", SchemaRouters.bundleOf(uri, createEvalCallback()))
                }
                else {
                    true
                }
            } else if (uri.scheme == "http" || uri.scheme == "https") {
                return false
            } else {
                val openIntent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    this@WebViewFragment.startActivity(openIntent)
                    return true
                } catch (t : Throwable) {
                    t.printStackTrace()
                    KanasLogger.log("SCHEMA_FAIL", t)
                    ToastHelper.error("无法找到对应的处理程序[${uri}]")
                    // When no app takes the intent, the failure is logged and shown as a toast,
                    // and the web view is left to try the url itself.
                    return false
                }
            }
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        /**
         * Runs on every navigation, redirects included, so a page that moved to another host loses
         * the bridge.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            pageHost = Uri.parse(url).host
            super.onPageStarted(view, url, favicon)
        }

        /**
         * The page's document title fills the title bar only while the bar's title is empty. An
         * earlier page's title, or one set through the bridge, is therefore kept.
         */
        override fun onPageFinished(view: WebView, url: String) {
            val title = view.title
            if (!title.isNullOrEmpty()) {
                if (titleBarViewModel.title.value.isNullOrEmpty()) {
                    titleBarViewModel.title.value = title
                }
            }
            super.onPageFinished(view, url)
        }
    }

    /**
     * Exposed to pages as window.ring. Its methods are called on a web view thread, not the main
     * thread.
     */
    internal inner class JsBridge {
        private fun fromStartHost() = pageHost == startHost

        @JavascriptInterface
        fun toastInfo(message: String) {
            if (!fromStartHost()) return
            ToastHelper.info(message)
        }

        @JavascriptInterface
        fun toastError(message: String) {
            if (!fromStartHost()) return
            ToastHelper.error(message)
        }

        @JavascriptInterface
        fun schemaCall(schemaUri: String) {
            if (!fromStartHost()) return
            dispatchSchema(schemaUri)
        }

        @JavascriptInterface
        fun setRightBtn(btnText: String?, actionSchema: String) {
            if (!fromStartHost()) return
            if (btnText.isNullOrEmpty()) {
                titleBarViewModel.rightText.postValue("")
                return;
            }
            titleBarViewModel.rightText.postValue(btnText)
            mainHandler.post(object : Runnable {
                override fun run() {
                    getView()?.findViewById<TextView>(R.id.rightTextView)?.setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            dispatchSchema(actionSchema)
                        }
                    })
                }
            })
        }

        @JavascriptInterface
        fun setTitle(title: String) {
            if (!fromStartHost()) return
            titleBarViewModel.title.postValue(title)
        }

        @JavascriptInterface
        fun setLeftBtn(type: Int, actionSchema: String) {
            if (!fromStartHost()) return
            mainHandler.post(object : Runnable {
                override fun run() {
                    val leftBtnView: DesignStateImageView = view?.findViewById(R.id.leftBtnView)
                        ?: return
                    if (type == 1) {
                        leftBtnView.setStateDrawable(R.drawable.icon_nav_close, R.color.color_99A9BF, 0)
                    } else {
                        leftBtnView.setStateDrawable(R.drawable.icon_nav_back_normal, R.color.color_99A9BF, 0)
                    }
                    leftBtnView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dispatchSchema(actionSchema)
                        }
                    })
                }
            })
        }

        @JavascriptInterface
        fun setPageTitle(params: String) {
            val json = parseFragmentJson(params)
            if (json != null) {
                val title = json.optString("title", "")
                setTitle(title)
            }
        }

        @JavascriptInterface
        fun setTopLeftBtn(params: String) {
            if (!fromStartHost()) return
            val json = parseFragmentJson(params)
            if (json != null && json.optBoolean("show")) {
                json.optString("icon")?.also {
                    // setLeftBtn posts a listener for schemaBack. The task posted below reaches
                    // the same handler later and replaces it, so the onClick script wins.
                    setLeftBtn(if (it == "back") 0 else 1, schemaBack)
                    // Inside this block `it` is the onClick string, which shadows the icon.
                    json.optString("onClick")?.also {
                        mainHandler.post(object : Runnable {
                            override fun run() {
                                val leftBtnView: DesignStateImageView = view?.findViewById(R.id.leftBtnView)
                                    ?: return
                                leftBtnView.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        // "save" runs as save(), while "save(1)" already ends with
                                        // ")" and runs as given.
                                        if (it.endsWith(")")) {
                                            webview.evaluateJavascript(it, null)
                                        } else {
                                            webview.evaluateJavascript("$it()", null)
                                        }
                                    }
                                })
                            }
                        })
                    }
                }
            }
        }

        @JavascriptInterface
        fun exitWebView() {
            if (!fromStartHost()) return
            mainHandler.post(object : Runnable {
                override fun run() {
                    // The dismiss call is posted, so it runs on the main thread.
                    dismiss()
                }
            })
        }

        @JavascriptInterface
        fun popBack() {
            if (!fromStartHost()) return
            mainHandler.post(object : Runnable {
                override fun run() {
                    // Takes the same path as the system back press, page history first.
                    onBackPressed()
                }
            })
        }

        @JavascriptInterface
        fun resetTopButtons() {
            setLeftBtn(0, schemaBack)
            setRightBtn(null, "")
        }

        @JavascriptInterface
        fun startGatewayWithdraw() {
            if (!fromStartHost()) return
            // Does nothing once the fragment has no activity.
            val activity = activity
            if (activity != null) {
                // Any API base other than the release one uses the debug gateway host
                val isDebug = ApiUrls.apiHost != ApiUrls.PRODUCTION_API_HOST;
                val url = (if (isDebug) ApiUrls.payTestHost else (ApiUrls.payHost)) +
                        ApiUrls.withdrawPath + "accountGroupKey=66_RING_TONE_CASH";
                GatewayPayManager.getInstance().startWithdraw(activity, url);
            }
        }
    }

    /**
     * Routes on the main thread, and only under a HomeActivity; under any other activity the
     * schema is dropped. The bundle carries the eval callback, so the handler can answer back into
     * the page.
     */
    private fun dispatchSchema(schemaUri: String) {
        mainHandler.post(object : Runnable {
            override fun run() {
                val homeActivity = getActivity()
                if (homeActivity is HomeActivity) {
                    val uri = Uri.parse(schemaUri)
                    val router = SchemaRouters.routerOf(homeActivity)
                    router
                        .route(uri, "", SchemaRouters.bundleOf(uri, createEvalCallback()))
                }
            }
        })
    }

    /**
     * Returns null for an empty string or malformed JSON, printing the error, and callers treat
     * null as nothing to do.
     */
    private fun parseFragmentJson(params: String): JSONObject? {
        try {
            if (params.isEmpty()) {
                return null;
            }
            return JSONObject(params)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return null
    }
}
