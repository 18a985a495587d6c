/*
 * Binds a toolbox panel's action views so that each click logs an event and then opens an
 * edit-session fragment or the settings screen on the hosting activity. The container view comes
 * from the caller and is returned as the root, so the bound views are looked up inside it. A
 * stored preference flag controls a tip marker on the settings action. The flag is read when a
 * view model is bound, and it is set, with the marker hidden, once settings is opened.
 */
package com.velbeno.ringtone.home

import android.view.View
import com.kwai.kt.extensions.bindView
import com.kwai.log.biz.kanas.BizLogProxy
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.R
import com.velbeno.ringtone.edit.extract.OnlineExtractPreFragment
import com.velbeno.ringtone.edit.pick.AudioPickFragment
import com.velbeno.ringtone.edit.pick.VideoPickFragment
import com.velbeno.ringtone.setting.SettingFragment
import com.velbeno.utility.ResourcesUtil

open class ToolBoxViewHolder(private val toolBoxContainer: View) : BaseControlView<BaseViewModel, View>() {
    val onlineExtractActionView by bindView<View>(R.id.onlineExtractActionView)
    val localExtractActionView by bindView<View>(R.id.localExtractActionView)
    val localClipActionView by bindView<View>(R.id.localClipActionView)
    val downloadPicturesActionView by bindView<View>(R.id.downloadPicturesActionView)
    val makeWallpaperActionView by bindView<View>(R.id.makeWallpaperActionView)
    val openSettingActionView by bindView<View>(R.id.openSettingActionView)
    val settingClickTipView by bindView<View>(R.id.settingClickTipView)
    override fun createRootView(): View {
        return toolBoxContainer
    }

    /**
     * The tip's visibility is decided only here and in the settings click, so once the flag is
     * stored the marker stays hidden on every later bind.
     */
    override fun onBindViewModel(viewModel: BaseViewModel) {
        super.onBindViewModel(viewModel)
        if (PreferenceStore.getBoolean("KEY_USER_CLICKED_MAKE_ACTION_FRAGMENT_SETTING_BTN")) {
            settingClickTipView.visibility = View.GONE
        } else {
            settingClickTipView.visibility = View.VISIBLE
        }
        // 绑定点击事件
        onlineExtractActionView.setOnClickListener {
            BizLogProxy.logEvent("MAKE_RT_ONLINE_VIDEO")
            // Opens online extraction with the search flag false and no tip text. The
            // download-pictures and wallpaper actions open the same fragment with the same flag
            // and add a different tip string.
            FragmentArgs.putBoolean(OnlineExtractPreFragment()
                    .setFrameTag("editPageSession"), "KEY_FROM_SEARCH", false)
                    .show(fragmentActivity!!)
        }
        localExtractActionView.setOnClickListener {
            BizLogProxy.logEvent("MAKE_RT_LOCAL_VIDEO")
            // Local video and local audio picks use the same frame tag as the online flow.
            VideoPickFragment()
                    .setFrameTag("editPageSession")
                    .show(fragmentActivity!!)
        }
        localClipActionView.setOnClickListener {
            BizLogProxy.logEvent("MAKE_RT_LOCAL_MUSIC")
            AudioPickFragment()
                    .setFrameTag("editPageSession")
                    .show(fragmentActivity!!)
        }
        downloadPicturesActionView.setOnClickListener {
            BizLogProxy.logEvent("MAKE_RT_DOWNLOAD_PICTURES")
            FragmentArgs.putString(FragmentArgs.putBoolean(OnlineExtractPreFragment().setFrameTag("editPageSession"), "KEY_FROM_SEARCH", false),
                    "KEY_TIP_CONTENT", ResourcesUtil.getString(R.string.before_scan_tip2))
                    .show(fragmentActivity!!)
        }
        makeWallpaperActionView.setOnClickListener {
            BizLogProxy.logEvent("MAKE_RT_MAKE_WALLPAPER")
            FragmentArgs.putString(FragmentArgs.putBoolean(OnlineExtractPreFragment().setFrameTag("editPageSession"), "KEY_FROM_SEARCH", false),
                    "KEY_TIP_CONTENT", ResourcesUtil.getString(R.string.before_scan_tip3))
                    .show(fragmentActivity!!)
        }
        openSettingActionView.setOnClickListener {
            BizLogProxy.logEvent("MAKE_RT_OPEN_SETTING")
            // The flag is saved before settings opens, so the tip also stays hidden on the next
            // bind.
            PreferenceStore.putValue("KEY_USER_CLICKED_MAKE_ACTION_FRAGMENT_SETTING_BTN", true)
            settingClickTipView.visibility = View.GONE
            SettingFragment().show(fragmentActivity!!)
        }
    }
}
