package com.velbeno.ringtone.util

import android.view.View
import com.kwai.kt.extensions.bindView
import com.velbeno.mvvm.BaseControlView
import kotlin.properties.ReadOnlyProperty

/** View lookups for control views, in the form the presenters delegate to. */
object ViewBinders {
    /** The view with [id] under the control view's root, found on first read. */
    fun <V : View> bindView(controlView: BaseControlView<*, *>, id: Int): ReadOnlyProperty<BaseControlView<*, *>, V> =
        controlView.bindView(id)
}
