/*
 * Runs the initializer on the first read and caches its result in the delegate; a private sentinel
 * marks the unset state, so even a null result is cached.
 */
package com.kwai.app.common.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class LazyProperty<T, V>(
    private val initializer: (thisRef: T, property: KProperty<*>) -> V
) : ReadOnlyProperty<T, V> {
    private var value: Any? = UninitializedValue

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (value == UninitializedValue) {
            value = initializer(thisRef, property)
        }
        return value as V
    }

    private object UninitializedValue
}
