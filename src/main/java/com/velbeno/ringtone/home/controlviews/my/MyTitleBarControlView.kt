/*
 * Drives the title bar's message and settings buttons. Binding the model wires click listeners
 * that open the notice or settings dialog. It also subscribes to NoticeManager's totalCount and
 * redBadge data for lifecycleOwner, so the message icon, the count badge and the settings red dot
 * refresh on each change. Clicks, and count changes while the profile page is current, are logged
 * with whether notices are pending.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.View
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.findView
import com.kwai.widget.common.DesignStateImageView
import com.kwai.widget.common.IconTextButton
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.NoticesResponse
import com.velbeno.ringtone.setting.SettingFragment
import com.velbeno.ringtone.notice.NoticeFragment
import com.velbeno.ringtone.notice.NoticeManager

/**
 * The caller supplies an existing view, and createView returns it unchanged, so each findView
 * lookup resolves against that bar instead of an inflated layout.
 */
class MyTitleBarControlView(private val titleBarView: View) : ViewPresenter<BaseViewModel, View>() {
    val messageAction = findView(R.id.messageActionView) as IconTextButton
    private val settingAction = findView(R.id.settingActionView) as DesignStateImageView
    val settingRedDot = findView<View>(R.id.settingRedDotView)

    override fun onModelBound(vm: BaseViewModel) {
        super.onModelBound(vm)

        messageAction.setOnClickListener {
            activity?.let {
                val noticesDialogFragment = NoticeFragment()
                noticesDialogFragment.show(it)

                // The click is logged as is_red "0" with no count when zero; otherwise it is "1"
                // plus the count, so 5 pending notices logs is_red=1 and notice_cnt=5.
                if (NoticeManager.totalCount.value!!.toInt() == 0) {
                    BizLog.logEventWithParams("CLICK_NOTICE", Bundle().apply {
                        putString("is_red", "0")
                    })
                } else {
                    BizLog.logEventWithParams("CLICK_NOTICE", Bundle().apply {
                        putString("is_red", "1")
                        putLong("notice_cnt", NoticeManager.totalCount.value!!)
                    })
                }
            }
        }

        settingAction.setOnClickListener {
            activity?.let {
                val settings = SettingFragment()
                settings.show(it)
            }
        }

        val noticeMangerObs = Observer<Long> {
            // The icon choice and the SHOW_NOTICE event read NoticeManager's current value, while
            // the badge text below uses the emitted value it.
            if (NoticeManager.totalCount.value!!.toInt() == 0) {
                messageAction.iconDrawable = tintedIcon
                // This is logged only when the current page name is HOME_MY_PROFILE, so an update
                // on another page changes the icon without logging.
                if (BizLog.getPageName() == "HOME_MY_PROFILE") {
                    BizLog.logEventWithParams("SHOW_NOTICE", Bundle().apply {
                        putString("is_red", "0")
                    })
                }
            } else {
                messageAction.iconDrawable = plainIcon
                if (BizLog.getPageName() == "HOME_MY_PROFILE") {
                    BizLog.logEventWithParams("SHOW_NOTICE", Bundle().apply {
                        putString("is_red", "1")
                        putLong("notice_cnt", NoticeManager.totalCount.value!!)
                    })
                }
            }

            // A nonzero count marks the button selected and shows the number, so 3 becomes "3";
            // zero clears both.
            if (it!! != 0L) {
                messageAction.isSelected = true
                messageAction.text = "$it"
            } else {
                messageAction.isSelected = false
                messageAction.text = ""
            }
        }
        NoticeManager.totalCount.observe(lifecycleOwner, noticeMangerObs)

        val redDotObs = Observer<NoticesResponse.RedBadge?> {
            // Null badge data counts as no badge, and INVISIBLE keeps the dot's layout space.
            if (it != null && it.settingButton) {
                settingRedDot.visibility = View.VISIBLE
            } else {
                settingRedDot.visibility = View.INVISIBLE
            }
        }
        NoticeManager.redBadge.observe(lifecycleOwner, redDotObs)
    }

    override fun createView(): View? {
        return titleBarView
    }
}
