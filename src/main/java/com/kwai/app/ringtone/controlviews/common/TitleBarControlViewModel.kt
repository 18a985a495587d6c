/*
 * Title bar state as live data: title, subtitle, text color and the stream of actions.
 */
package com.kwai.app.ringtone.controlviews.common

import android.arch.lifecycle.MutableLiveData
import com.kwai.app.ringtone.controlviews.AppResource
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.utility.ResourceUtils

open class TitleBarControlViewModel : BaseViewModel() {
    enum class ActionFlow {
        NONE, BACK, GO
    }

    val title = MutableLiveData<String>()
    /**
     * Marked internal, so only code in this module can post or observe actions such as BACK.
     */
    internal val actionFlow = MutableLiveData<ActionFlow>()
    val subtitle = MutableLiveData<String>()
    val titleColor = MutableLiveData<Int>()

    init {
        titleColor.value = ResourceUtils.getColor(AppResource.color.color_FFFFFF)
    }
}
