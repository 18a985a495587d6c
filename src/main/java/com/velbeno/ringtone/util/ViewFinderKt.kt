/*
 * Gives view binders a typed read-only property delegate that resolves a view by ID through
 * requiredView, searching inside the binder's own view.
 */
package com.velbeno.ringtone.util

import android.support.annotation.IdRes
import android.view.View
import com.kwai.app.common.utils.requiredView
import com.velbeno.mvvm.AbstractViewBinder as ViewBinder
import kotlin.properties.ReadOnlyProperty

inline fun <reified V : View> ViewBinder<*, *>.findView(@IdRes id: Int): ReadOnlyProperty<ViewBinder<*, *>, V> {
  return requiredView(id, { view.findViewById(it) })
}
