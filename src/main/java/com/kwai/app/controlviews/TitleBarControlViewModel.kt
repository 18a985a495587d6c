/*
 * Holds the observable state a title bar shows: title, right text and a background color set from
 * a color resource at construction. It also holds the action stream that the bar's back button
 * writes to.
 */
package com.kwai.app.controlviews

import android.arch.lifecycle.MutableLiveData
import com.kwai.app.ringtone.controlviews.R
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.utility.ResourcesUtils

open class TitleBarControlViewModel : BaseViewModel() {
    val title = MutableLiveData<String>()
    internal val actionFlow = MutableLiveData<ActionFlow>()
    val rightText = MutableLiveData<String>()
    val backgroundColor = MutableLiveData<Int>()

    init {
        backgroundColor.setValue(ResourcesUtils.getColor(R.color.color_FFFFFF))
    }

    enum class ActionFlow {
        NONE,
        BACK, GO
    }
}
