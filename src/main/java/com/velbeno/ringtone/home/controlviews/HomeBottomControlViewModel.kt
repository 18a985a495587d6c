package com.velbeno.ringtone.home.controlviews

import com.kwai.app.common.utils.VersionedLiveData
import com.velbeno.mvvm.BaseViewModel

open class HomeBottomControlViewModel : BaseViewModel() {
    val visibility = VersionedLiveData(false)

    fun hide() {
        visibility.value = false
    }

    /**
     * Showing or hiding the bar leaves the personal tab badge alone; opening that tab clears it.
     */
    fun show() {
        visibility.value = true
    }

}
