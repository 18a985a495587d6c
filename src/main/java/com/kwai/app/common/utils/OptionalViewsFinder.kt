/*
 * A delegate that looks up every id through the finder on each read and keeps the ids' order, so
 * ids [a, b, c] with b absent yield [a, c].
 */
package com.kwai.app.common.utils

import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// Missing views are left out of the list.
private class OptionalViewsFinder(
    private val ids: IntArray,
    private val finder: (thisRef: Any?, id: Int) -> View?
) : ReadOnlyProperty<Any?, List<View>> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): List<View> {
        return ids.map { finder(thisRef, it) }.filterNotNull()
    }

}
