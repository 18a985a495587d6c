/*
 * Shows a Yoda web page in an activity that is set up from intent extras: "showtitle" toggles the
 * title bar, "isFromMsgPage" makes the status bar transparent, "model" supplies the launch URL and
 * "ua" is appended to the user agent. onCreate runs the superclass setup first, then registers JS
 * handlers and clears cookies when more than one userId appears. Only for hosts listed in
 * trustedHosts does it inject common API params as cookies and initialize the bridge.
 * handleLaunchModel installs a WebViewClient that shows a loading overlay while a page loads and
 * hands non-http schemes to other apps.
 */
package com.velbeno.ringtone.promotion.task.web

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.Toast
import com.kwai.log.biz.kanas.KanasLogger
import com.kwai.middleware.azeroth.utils.UrlUtils
import com.kwai.yoda.YodaWebViewActivity
import com.kwai.yoda.cookie.CookieInjector
import com.kwai.yoda.bridge.BridgeInitializer
import com.kwai.yoda.model.LaunchModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiParamsProvider
import java.io.Serializable

class RTYodaAppWebViewActivity : YodaWebViewActivity() {
    private var loadingView: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            if (intent == null) {
                return
            }
            // The title bar stays visible when the extra is absent.
            setTitleBarVisible(intent.getBooleanExtra("showtitle", true))
            WebJsBridgeRegistrar.registerHandlers(this, webView)
            // 沉浸式状态栏
            if (intent.getBooleanExtra("isFromMsgPage", false)) {
                makeStatusBarTransparent()
            }
            //#region cookie
            val model = intent.getSerializableExtra("model") as LaunchModel? ?: return
            val host = UrlUtils.getHost(model.url)
            // Runs before injection so that a mixed-user cookie store is wiped before the common
            // params are added.
            clearCookieOnUserChange(host)
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
            CookieManager.getInstance().setAcceptCookie(true)
            if (isTrustedHost(host)) {
                CookieInjector.injectCookie(host, ApiParamsProvider.getCommonParams())
                BridgeInitializer.init(mWebView, model)
            }
            //#endregion
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun handleLaunchModel(launchModel: LaunchModel) {
        super.handleLaunchModel(launchModel)

        setupLoadingAndClient()
        // The value is appended after a space rather than replacing the UA, so the default string
        // stays as the prefix.
        if (intent.hasExtra("ua")) {
            val ua = intent.getStringExtra("ua")
            if (!TextUtils.isEmpty(ua)) {
                webView.settings.userAgentString = webView.settings.userAgentString + " " + ua
            }
        }
        // This is a static WebView setting, so it turns off content debugging for every WebView in
        // the process.
        WebView.setWebContentsDebuggingEnabled(false)
    }

    private fun isTrustedHost(host: String): Boolean {
        if (TextUtils.isEmpty(host)) {
            return false
        }
        return trustedHosts.any { host.equals(UrlUtils.getHost(it), ignoreCase = true) }
    }

    // cookie 中出现多个 userId 时清空全部 cookie
    private fun clearCookieOnUserChange(url: String) {
        // The argument is the host from onCreate. First and last index differ exactly when
        // "userId" occurs twice or more; for example, "userId=1; userId=2" gives 0 and 10.
        val cookie = CookieManager.getInstance().getCookie(url)
        if (cookie != null) {
            val userIdNameFirst = cookie.indexOf("userId")
            val userIdNameLast = cookie.lastIndexOf("userId")
            if (userIdNameFirst != userIdNameLast) {
                // Removes every stored cookie, not only this host's, and flush writes the change
                // to storage.
                CookieManager.getInstance().removeAllCookies(null)
                CookieManager.getInstance().flush()
            }
        }
    }

    companion object {
        /**
         * Entries are full URLs; isTrustedHost reduces them to hosts before comparing.
         */
        val trustedHosts: MutableList<String> = ArrayList()

        init {
            trustedHosts.add("http://first-site.example")
            trustedHosts.add("http://second-site.example")
            trustedHosts.add("http://third-site.example")
        }

        fun start(context: Context, model: LaunchModel?, ua: String?) {
            val intent = Intent(context, RTYodaAppWebViewActivity::class.java)
            intent.putExtra("model", model as Serializable?)
            intent.putExtra("ua", ua)
            // NEW_TASK lets callers start this activity from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun launch(context: Context, model: LaunchModel?, ua: String?) = start(context, model, ua)
    }


    private fun setupLoadingAndClient() {
        try {
            // The loadingView null check adds the overlay only once; it fills the WebView's parent
            // so it covers the page.
            if (this.webView != null && this.webView.parent != null && loadingView == null) {
                val loadingView = View.inflate(this, R.layout.dialog_loading, null)
                this.loadingView = loadingView
                webView.parent.let {
                    val parent = it as ViewGroup
                    parent.addView(loadingView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                }
            }
            // Replaces any client set earlier, including one the superclass may have installed.
            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val url = request.url
                    var schema = url.scheme
                    // A null scheme or any scheme starting with "http" loads inside the WebView; a
                    // scheme such as "tel" goes to ACTION_VIEW.
                    if (schema == null || schema.startsWith("http")) {
                        return super.shouldOverrideUrlLoading(view, request)
                    }

                    try {
                        val intent = Intent(Intent.ACTION_VIEW, request.url)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    } catch (t: Throwable) {
                        KanasLogger.logException("YODA_OPEN_SCHEME_FAIL", t)
                        Toast.makeText(this@RTYodaAppWebViewActivity, "无法打开该页面:" + request!!.url, Toast.LENGTH_LONG).show()
                    }

                    // Returns true even when no app could open the URL, so the WebView never tries
                    // to load it itself.
                    return true
                }

                override fun onPageFinished(webView: WebView, url: String) {

                    super.onPageFinished(webView, url)
                    // Hides the overlay once loading ends; onPageStarted shows it again for each
                    // new navigation.
                    loadingView?.visibility = View.GONE
                }

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    loadingView?.visibility = View.VISIBLE
                }
            }
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        try {
            // If the superclass back handling throws, the activity is closed instead.
            super.onBackPressed()
        } catch (e : Exception) {
            e.printStackTrace()
            finish()
        }
    }

    private fun setTitleBarVisible(visible: Boolean) {
        // If either the manager or its title view is missing, the title bar is left unchanged.
        val titleBarManager = titleBarManager ?: return
        val titleLayout = titleBarManager.titleBarView ?: return
        titleLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 沉浸式状态栏设置，api 21+ 透明状态栏。
     */
    private fun makeStatusBarTransparent() {
        // API 21+ draws content under a transparent status bar; on KitKat the translucent-status
        // flag is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = window
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
    }
}
