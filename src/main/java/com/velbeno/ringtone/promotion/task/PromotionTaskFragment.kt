/*
 * Shows the task center web page inside a pull-to-refresh wrapper, with floating buttons that open
 * other features. The page URL is fixed as the "model" launch argument when the fragment is
 * constructed. The refresh spinner is turned on when a load starts and off in onWebPageFinished.
 * Pull-to-refresh is allowed only when the web view reports scroll state 0 and PromotionConfig
 * permits it. The fragment registers as an account state listener in onViewCreated and unregisters
 * in onDestroyView.
 */
package com.velbeno.ringtone.promotion.task

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.webkit.WebView
import com.kwai.app.common.utils.DimensionUtils
import com.kwai.app.common.utils.ViewBinder
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.log.biz.setPageName
import com.kwai.yoda.model.LaunchModel
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.app.common.ActivityUtil
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.notice.NoticeManager
import com.velbeno.ringtone.pref.PromotionConfig
import com.velbeno.ringtone.webview.RTYodaWebView
import com.velbeno.ringtone.webview.WebViewFragment
import com.velbeno.ringtone.webview.YodaWebViewFragment

class PromotionTaskFragment : YodaWebViewFragment(), AccountManager.StateListener {

    private val yodaWebViewWrapper: SwipeRefreshLayout by ViewBinder.bind(this, R.id.yodaWebViewWrapper)

    init {
        setPageName("HOME_PROMOTION_TASK")
        // The URL is read once, at construction. A later setCachedHomeUrl call does not change an
        // existing instance.
        FragmentArgs.addArgument(this, "model", LaunchModel.Builder(TaskUrlConfig.getTaskHomeUrl())
                .setTag("66ringtone")
                .build())
    }

    fun shouldUseCustomTitle(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.openNovelActionView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BizLogProxy.logEvent("PRMOTION_FLOAT_BTN_NOVEL")
                //打开小说
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("rt://rt.app/promotion?action=novel"))
                startActivity(intent)
            }
        })
        view.findViewById<View>(R.id.openLiteGameActionView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BizLogProxy.logEvent("PRMOTION_FLOAT_BTN_LITEGAME")
                //打开小游戏
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("rt://rt.app/mgc"))
                startActivity(intent)
            }
        })
        view.findViewById<View>(R.id.feedbackActionView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 清除反馈消息
                NoticeManager.clearFeedbackBadges()
                FragmentArgs.addArgument(WebViewFragment(), WebViewFragment.getUrlKey(),
                        ApiUrls.feedbackUrl)
                        .show(ActivityUtil.getActivity(this@PromotionTaskFragment))
            }
        })
        // The spinner scales while pulled and moves from 25dp to 100dp, converted to pixels for
        // this device.
        yodaWebViewWrapper.setProgressViewOffset(true,
                DimensionUtils.dip2px(25),
                DimensionUtils.dip2px(100));
        yodaWebViewWrapper.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refreshPage()
            }
        })
        // The spinner shows during the first load and is cleared by onWebPageFinished.
        yodaWebViewWrapper.isRefreshing = true;
        webView.setOnScrollListener(object : RTYodaWebView.ScrollListener {
            override fun onScrolled(scrollState: Int) {
                // Pulling is enabled only at state 0, and then only if the config allows it. Every
                // other state disables the wrapper, so scrolling the page does not trigger a
                // refresh.
                if (scrollState == 0) {
                    yodaWebViewWrapper.isEnabled = PromotionConfig.enablePromotionPageRefreshable
                } else {
                    yodaWebViewWrapper.isEnabled = false
                }
            }
        })
        // Sets the initial pull state from config before any scroll event arrives.
        yodaWebViewWrapper.isEnabled = PromotionConfig.enablePromotionPageRefreshable

        // This registration is paired with the removal in onDestroyView, so the listener lives
        // exactly as long as the view.
        AccountManager.getInstance().stateListeners.addListener(this, this)
    }


    override fun refreshPage() {
        super.refreshPage()
        // The spinner is shown only when there is a launch model to load; onWebPageFinished turns
        // it off.
        if (launchModel != null) {
            yodaWebViewWrapper.isRefreshing = true
        }
    }

    override fun onWebPageFinished(webView: WebView?, url: String?) {
        super.onWebPageFinished(webView, url)
        yodaWebViewWrapper.isRefreshing = false
    }

    override fun onDestroyView() {
        AccountManager.getInstance().stateListeners.removeListener(this)
        super.onDestroyView()
    }
    override fun getLayoutId(): Int {
        return R.layout.frag_promotion_task_webview
    }
    override fun onLoginStateChanged(isLoggedIn: Boolean) {

    }
}
