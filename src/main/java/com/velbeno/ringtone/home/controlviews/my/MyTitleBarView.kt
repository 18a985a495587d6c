/*
 * Drives the profile title bar. The message button opens NoticeFragment and logs a click with the
 * unread count. The settings button opens SettingFragment. Two LiveData observers keep the UI
 * current: the total notice count updates the message button's icon, text and selected state, and
 * the red badge toggles the settings dot. Count changes also log a show event, but only while the
 * current page name is HOME_MY_PROFILE. Each read of getTotalCount().value uses !!, so it assumes
 * the LiveData already holds a value.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.View
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.DesignStateImageView
import com.kwai.widget.common.IconTextButton
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.NoticesResponse
import com.velbeno.ringtone.notice.NoticeFragment
import com.velbeno.ringtone.notice.NoticeManager
import com.velbeno.ringtone.notice.UserNoticeManager
import com.velbeno.ringtone.setting.SettingFragment

class MyTitleBarView(titleBarView: View) : BaseControlView<BaseViewModel, View>() {
    private val titleBar: View = titleBarView
    val messageButton: IconTextButton = findView(R.id.messageActionView)
    private val settingButton: DesignStateImageView = findView(R.id.settingActionView)
    val settingRedDot: View = findView(R.id.settingRedDotView)

    override fun createRootView() = titleBar

    override fun onBindViewModel(vm: BaseViewModel) {
        super.onBindViewModel(vm)

        messageButton.setOnClickListener {
            fragmentActivity?.let {
                val noticeFragment = NoticeFragment()
                noticeFragment.show(it)
                // is_red is "0" or "1", and notice_cnt is added only when the count is nonzero.
                // For example, a count of 5 logs is_red=1 and notice_cnt=5.
                if (UserNoticeManager.getTotalCount().value!!.toInt() == 0) {
                    val params = Bundle().apply {
                        putString("is_red", "0")
                    }
                    BizLogProxy.logEventWithParams("CLICK_NOTICE",params)
                } else {
                    val params = Bundle().apply {
                        putString("is_red", "1")
                        putLong("notice_cnt", UserNoticeManager.getTotalCount().value!!)
                    }
                    BizLogProxy.logEventWithParams("CLICK_NOTICE",params)
                }
            }
        }

        settingButton.setOnClickListener {
            fragmentActivity?.let {
                SettingFragment().show(it)
            }
        }

        // Both observers are tied to lifecycleOwner. LiveData delivers the current value when the
        // owner becomes active, so the icon and text are set without waiting for a change.
        UserNoticeManager.getTotalCount().observe(lifecycleOwner, Observer { onCountChanged(it) })
        NoticeManager.redBadge.observe(lifecycleOwner, Observer { onBadgeChanged(it) })
    }

    private fun onCountChanged(count: Long?) {
        // updateIcon reads the LiveData value rather than count, and inside this observer the two
        // are the same.
        updateIcon()

        // A count of 12 selects the button and shows "12". A count of 0 deselects it and clears
        // the text. A null count throws.
        if (count!! != 0L) {
            messageButton.setSelected(true)
            messageButton.text = count.toString()
        } else {
            messageButton.setSelected(false)
            messageButton.text = ""
        }
    }

    private fun onBadgeChanged(badge: NoticesResponse.RedBadge?) {
        // INVISIBLE keeps the dot's layout space, so hiding it does not shift neighbouring views.
        settingRedDot.visibility = if (badge != null && badge.settingButton) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    /**
     * A zero count gets the gray icon and a nonzero count the white one. Each call also logs
     * SHOW_NOTICE when the profile page is current.
     */
    private fun updateIcon() {
        if (UserNoticeManager.getTotalCount().value!!.toInt() == 0) {
            messageButton.setIconDrawable(notify_icon_gray)
            if ("HOME_MY_PROFILE" == BizLogProxy.getPageName()) {
                val params = Bundle().apply {
                    putString("is_red", "0")
                }
                BizLogProxy.logEventWithParams("SHOW_NOTICE",params)
            }
        } else {
            messageButton.setIconDrawable(notify_icon_white)
            if ("HOME_MY_PROFILE" == BizLogProxy.getPageName()) {
                val params = Bundle().apply {
                    putString("is_red", "1")
                    putLong("notice_cnt", UserNoticeManager.getTotalCount().value!!)
                }
                BizLogProxy.logEventWithParams("SHOW_NOTICE",params)
            }
        }
    }
}
