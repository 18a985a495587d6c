/*
 * Builds the about screen: it inflates the layout, shows the version name and wires five tappable
 * views in onViewCreated. Back dismisses the fragment. Check-update passes a freshly built upgrade
 * config to the upgrade processor. Rate opens this package's app-store page. The two agreement
 * rows each push a WebViewFragment carrying the matching ApiUrls address.
 */
package com.velbeno.ringtone.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.kwai.app.common.utils.FragmentUtils
import com.kwai.app.toast.ToastHelper
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.upgrade.UpgradeProcessCallback
import com.velbeno.ringtone.webview.WebViewFragment
import com.velbeno.upgrade.UpgradeConfig
import com.velbeno.upgrade.UpgradeManager

import sg.velbeno.AppConstants

class AboutUsFragment : RightInFrameFragment () {
    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_about_us, viewGroup, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FragmentUtils.setUp(this)
        //返回按钮
        view.findViewById<View>(R.id.leftBtnView).setOnClickListener {
            dismiss()
        }

        val versionCodeView = view.findViewById<TextView>(R.id.versionCode)
        versionCodeView.text = AppConstants.versionName

        view.findViewById<View>(R.id.checkUpdateActionView).setOnClickListener {
            val upgradeManager = UpgradeManager.getInstance()
            // A new config is built on every tap, and the fragment's current activity is passed
            // in, so a tap while the fragment is detached passes null.
            upgradeManager.processor.check(buildUpgradeConfig(), UpgradeProcessCallback(true), null, activity)
        }

        view.findViewById<View>(R.id.giveGoodView).setOnClickListener {
            try {
                // When no app handles the market scheme, startActivity throws and the catch below
                // shows a toast instead of crashing.
                val uri = Uri.parse("market://details?id=" + context?.packageName)
                val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
            } catch (e: Exception) {
                ToastHelper.show("您的手机没有安装Android应用市场")
                e.printStackTrace()
            }
        }

        view.findViewById<View>(R.id.userAgreementView).setOnClickListener {
            // The URL is stored in the new fragment's arguments under WebViewFragment.urlKey
            // before the fragment is shown in the host activity.
            FragmentArgs.putArgument(WebViewFragment(), WebViewFragment.urlKey, ApiUrls.userProtocolUrl)
                    .showInActivity(activity as FragmentActivity)
        }

        view.findViewById<View>(R.id.privateStrategyView).setOnClickListener {
            FragmentArgs.putArgument(WebViewFragment(), WebViewFragment.urlKey, ApiUrls.privacyProtocolUrl)
                    .showInActivity(activity as FragmentActivity)
        }
    }

    private fun buildUpgradeConfig(): UpgradeConfig {
        // Only interval and delay are overridden, both to 0, and every other setting keeps
        // defaultConfig's value.
        return  UpgradeConfig.defaultConfig().setInterval(0).setDelay(0).build()
    }
}
