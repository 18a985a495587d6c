/*
 * Shows a swipe-dismissable about screen with the app version, and wires each row once in
 * onViewCreated to an action. The rows dismiss the screen, ask Beta for an upgrade check, open the
 * device's app store on this package, or show the user agreement or privacy policy in a
 * WebViewFragment.
 */
package com.velbeno.ringtone.launch

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.common.SwipeDismissFragment
import com.kwai.app.common.utils.StatusBarUtils
import com.kwai.app.toast.Toaster
import com.kwai.kt.extensions.putSerializableArg
import com.solmetix.android.ringtone.R
import com.tencent.bugly.beta.Beta
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.webview.WebViewFragment
import sg.velbeno.AppConstants

class AboutUsFragment : SwipeDismissFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_about_us, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        StatusBarUtils.disableStatusBarPadding(this)

        view.findViewById<View>(R.id.leftBtnView).setOnClickListener { dismiss() }

        view.findViewById<TextView>(R.id.versionCode).text = AppConstants.versionName

        view.findViewById<View>(R.id.checkUpdateActionView).setOnClickListener(CheckUpdateClickListener)

        view.findViewById<View>(R.id.giveGoodView).setOnClickListener {
            try {
                // The market: scheme opens the store page for this app's package. If no app
                // handles that link, startActivity throws, and the catch shows a toast saying no
                // Android app market is installed.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context?.packageName)).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            } catch (e: Exception) {
                Toaster.showShort("您的手机没有安装Android应用市场")
                e.printStackTrace()
            }
        }

        view.findViewById<View>(R.id.userAgreementView).setOnClickListener {
            val fragment = WebViewFragment().putSerializableArg(WebViewFragment.urlKey, ApiUrls.userProtocolUrl)
            // The page URL travels as a serializable argument under WebViewFragment.urlKey, and
            // the cast requires the host activity to be a FragmentActivity.
            fragment.show(activity as FragmentActivity)
        }

        view.findViewById<View>(R.id.privateStrategyView).setOnClickListener {
            val fragment = WebViewFragment().putSerializableArg(WebViewFragment.urlKey, ApiUrls.privacyProtocolUrl)
            fragment.show(activity as FragmentActivity)
        }
    }

    /**
     * Holds no state, so one shared instance serves every tap, and each tap asks Beta for an
     * upgrade check.
     */
    private object CheckUpdateClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            Beta.checkUpgrade(true, false)
        }
    }
}
