package com.velbeno.ringtone.home.controlviews

import com.kwai.app.common.utils.VersionedLiveData
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.notice.NoticeManager

open class HomeBottomControlViewModel : BaseViewModel() {
    val visibility = VersionedLiveData(false)

    fun hide() {
        visibility.value = false
    }

    /**
     * Showing the bar also clears the personal tab badge; hiding leaves the badge alone.
     */
    fun show() {
        visibility.value = true
        NoticeManager.clearPersonalTabBadge()
    }

}
