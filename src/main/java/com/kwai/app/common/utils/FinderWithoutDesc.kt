/*
 * A read-only property delegate that looks up its view by id through the given finder on every
 * read, without caching.
 */
package com.kwai.app.common.utils

import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// Yields null when the view is missing.
private class FinderWithoutDesc<out T : View>(
    private val id: Int,
    private val finder: (thisRef: Any?, id: Int) -> View?
) : ReadOnlyProperty<Any?, T?> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>) =
        finder(thisRef, id) as T?

}
