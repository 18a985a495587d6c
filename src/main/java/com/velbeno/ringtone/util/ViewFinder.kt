/*
 * Lets a ViewPresenter declare view properties by id, delegating to bindView with a lookup that
 * calls findViewById on the presenter's view.
 */
package com.velbeno.ringtone.util

import android.view.View
import com.kwai.app.common.utils.bindView
import com.velbeno.mvvm.ViewPresenter
import kotlin.properties.ReadOnlyProperty

fun <V : View> ViewPresenter<*, *>.findViewById(id: Int): ReadOnlyProperty<ViewPresenter<*, *>, V> {
    return bindView(id) { presenter, v: Int -> presenter.view.findViewById(v) }
}
