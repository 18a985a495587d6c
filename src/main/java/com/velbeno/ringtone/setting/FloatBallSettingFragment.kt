/*
 * Runs the float-ball settings screen: it inflates the layout, binds a title bar, tints and
 * restores one switch, then wires the click listeners. Opening the ball first checks overlay
 * permission. Without it, FloatBallSettingUtils requests the permission, and the callback shows
 * the ball only on a TRUE result. The switch's state lives under the preference key
 * KEY_KS_DY_FLOAT_BALL_BANLV: restoreBanLvState reads it, and the shared BallAutoSwitchListener
 * writes it and logs each toggle. The feedback and help rows each open a WebViewFragment with its
 * own URL.
 */
package com.velbeno.ringtone.setting

import android.content.res.ColorStateList
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.toast.ToastHelper
import com.kwai.kt.extensions.controlViewBinder
import com.kwai.log.biz.PageLogger
import com.kwai.log.biz.kanas.KanasLogger
import com.lsjwzh.app.fragment.FragmentArgs
import com.solmetix.ringtone.floatball.controller.FloatBallManager
import com.solmetix.ringtone.floatball.util.FloatBallSettingUtils
import com.velbeno.app.common.ActivityResolver
import com.velbeno.app.common.BaseActivity
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.ringtone.PreferenceHelper as AppPreferences
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.webview.WebViewFragment

class FloatBallSettingFragment : RightInFrameFragment() {
    /**
     * Both lateinit views are assigned in onCreateView, so nothing may touch them before that
     * call.
     */
    private lateinit var rootView: View
    private lateinit var banLvOpenSwitchView: SwitchCompat // 半露开启开关

    init {
        // This runs in the constructor, so the page name is bound before any lifecycle callback.
        PageLogger.bindPage(this, "SETTING_SUSPENDED_BALL")
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.frag_float_ball_setting, viewGroup, false)
        banLvOpenSwitchView = rootView.findViewById(R.id.banLvOpenSwitchView)
        return rootView;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // view model
        controlViewBinder().bind(TitleBarPresenter(view),
                SimpleTitleBarControlViewModel("66雷达设置").attachToFragment(this))

        applySwitchTints()
        // The saved state is restored before the listener is attached at the end of onViewCreated,
        // so setting it here neither logs a click nor writes the preference back.
        restoreBanLvState()

        rootView.findViewById<View>(R.id.floatBallOpenActionView).setOnClickListener {
            (activity) ?: return@setOnClickListener
            KanasLogger.logClickEvent("OPEN_BALL")
            // 权限处理
            if (!FloatBallManager.getInstance().hasOverlayPermission()) {
                FloatBallSettingUtils.getInstance().requestOverlayPermission(activity as BaseActivity, object : FloatBallSettingUtils.ResultCallback {
                    override fun onResult(result: Int) {
                        // Only TRUE opens the ball. Any other result shows the permission guide
                        // instead.
                        if (result == FloatBallSettingUtils.CallBackCode.TRUE) {
                            FloatBallManager.getInstance().showFloatBall()
                        } else {
                            ToastHelper.show("请到设置界面查看教程打开悬浮框权限～")
                        }
                    }
                })
            } else {
                // With permission already granted, the ball is shown directly and a toast confirms
                // it.
                FloatBallManager.getInstance().showFloatBall()
                ToastHelper.show("悬浮球已经打开~")
            }
        }

        rootView.findViewById<View>(R.id.feedbackActionView).setOnClickListener {
            KanasLogger.logClickEvent("CLICK_FEEDBACK")
            FragmentArgs.putArgument(WebViewFragment(), WebViewFragment.urlKey, ApiUrls.feedbackUrl)
                    .showInActivity(ActivityResolver.resolve(this) as FragmentActivity)
        }

        rootView.findViewById<View>(R.id.openHelpActionView).setOnClickListener {
            KanasLogger.logClickEvent("PERMISSION_GUIDE")
            // This opens the companion's feedbackUrl, not the ApiUrls.feedbackUrl used by the
            // feedback row.
            FragmentArgs.putArgument(WebViewFragment(), WebViewFragment.urlKey, feedbackUrl)
                    .showInActivity(activity as FragmentActivity)
        }

        banLvOpenSwitchView.setOnCheckedChangeListener(BallAutoSwitchListener)
    }

    /**
     * 开关背景颜色
     */
    private fun applySwitchTints() {
        // 装配
        banLvOpenSwitchView.trackTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked),
                        intArrayOf()),
                // 开启，关闭颜色
                intArrayOf(resources.getColor(R.color.color_5E2AFF_alpha8),
                        resources.getColor(R.color.color_5E2AFF_alpha8))
        )

        // ColorStateList takes the first state set that matches, and the empty array matches every
        // state, so the checked entry must stay first in both tint lists. For the thumb, checked
        // gives color_5E2AFF and any other state gives color_FFFFFF.
        banLvOpenSwitchView.thumbTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked),
                        intArrayOf()),
                // 开启，关闭颜色
                intArrayOf(resources.getColor(R.color.color_5E2AFF),
                        resources.getColor(R.color.color_FFFFFF))
        )
    }

    /**
     * 半露悬浮球开关状态恢复
     */
    private fun restoreBanLvState() {
        // Reads the same key BallAutoSwitchListener writes, so the switch shows the last choice
        // the user saved.
        banLvOpenSwitchView.isChecked = AppPreferences.getBoolean("KEY_KS_DY_FLOAT_BALL_BANLV")
    }

    /**
     * 开启关闭半露悬浮球
     */
    private object BallAutoSwitchListener : CompoundButton.OnCheckedChangeListener {
        /**
         * As a singleton object it holds no reference to any fragment. Each change logs an open or
         * close event, then saves the new checked state.
         */
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            if (isChecked) {
                KanasLogger.logClickEvent("SWITCH_BALL_AUTO_OPEN")
            } else {
                KanasLogger.logClickEvent("SWITCH_BALL_AUTO_CLOSE")
            }
            AppPreferences.put("KEY_KS_DY_FLOAT_BALL_BANLV", isChecked)
        }
    }

    companion object {
        /**
         * The setter is private, so code outside the companion can read this URL but cannot change
         * it.
         */
        var feedbackUrl = "https://feedback.m.app.example/feedback/index.html#/detail?appType=ringtone&id=2978&title=%E5%A6%82%E4%BD%95%E5%BC%80%E5%90%AF%E6%82%AC%E6%B5%AE%E7%AA%97%E6%9D%83%E9%99%90%3F"
            private set
    }

}
