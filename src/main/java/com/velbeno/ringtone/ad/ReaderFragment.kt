/*
 * Shows a book store page in a web view inside a fragment. The initializer names the page for
 * logging and turns off automatic reporting. onCreate sets the title bar colors and the current
 * user id on the shared config. Each new view then gets its own configured web view, and any
 * earlier one is destroyed. Back presses walk the web history before the host sees them.
 */
package com.velbeno.ringtone.ad

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fenneLin.views.YmConfig
import com.fenneLin.views.YmWebView
import com.kwai.log.biz.PageLogger
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.app.common.WindowUtils
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager

class ReaderFragment : FrameFragment() {
    private var webView: YmWebView? = null

    init {
        // Runs at construction, so the page name is set before any lifecycle callback.
        PageLogger.setPage(this, "HOME_XIAOSHUO")
        PageLogger.setAutoReport(this, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        YmConfig.setTitleBarColors(Color.WHITE, resources.getColor(R.color.color_000000))
        applyUserId()
    }

    /**
     * Public, so the id can be pushed again; each call reads the current account's id afresh.
     */
    fun applyUserId() {
        YmConfig.setOutUserId(AccountManager.instance().userId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frag_xiaoshuo, container, false)
        // Setup runs on every new view, so the stored web view is always the one shown.
        this.webView?.destroy()
        run {
            this.webView = view.findViewById(R.id.webview)
            // The layout must contain the webview id, or this assertion throws.
            this.webView!!.disableSwiperTouch()
            this.webView!!.openBookStore()
            this.webView!!.setAppTouchable(true)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.let { WindowUtils.applyStyle(it) }
    }

    /**
     * Returning true consumes the press while web history remains; false leaves it to the host.
     */
    override fun onBackPressed(): Boolean {
        if (this.webView != null && this.webView!!.canGoBack()) {
            this.webView?.goBack()
            return true
        }
        return false
    }

    override fun onDestroy() {
        // Releases the last web view that onCreateView stored.
        this.webView?.destroy()
        super.onDestroy()
    }
}
