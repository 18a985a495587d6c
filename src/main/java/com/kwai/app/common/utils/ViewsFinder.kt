/*
 * A delegate that looks up each id through the finder on every read and returns the views in id
 * order; the first missing id aborts the read.
 */
package com.kwai.app.common.utils

import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// Throws when any of the views is missing.
private class ViewsFinder(
    private val ids: IntArray,
    private val finder: (thisRef: Any?, id: Int) -> View?
) : ReadOnlyProperty<Any?, List<View>> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): List<View> {
        return ids.map { finder(thisRef, it) ?: viewNotFound(it, property) }
    }

}
