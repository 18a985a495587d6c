/*
 * Builds cached view delegates: bindView wraps a finder in LazyProperty, so the first read looks
 * up the view and later reads reuse it; a missing view throws IllegalStateException naming the id
 * and property.
 */
package com.kwai.app.common.utils

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun viewNotFound(id: Int, property: KProperty<*>): Nothing =
    throw IllegalStateException("View ID $id for '${property.name}' not found.")

fun <V : View> View.findView(id: Int): ReadOnlyProperty<View, V> =
    bindView<View, V>(id) { thisRef, viewId -> thisRef.findViewById(viewId) }

fun <V : View> Activity.findView(id: Int): ReadOnlyProperty<Activity, V> =
    bindView<Activity, V>(id) { thisRef, viewId -> thisRef.findViewById(viewId) }

/**
 * Must be read only after the fragment's view exists; before that, view!! throws.
 */
fun <V : View> Fragment.findView(id: Int): ReadOnlyProperty<Fragment, V> =
    bindView<Fragment, V>(id) { thisRef, viewId -> thisRef.view!!.findViewById(viewId) }

/**
 * The cast to V is unchecked, so a view of the wrong type fails where it is used, not here.
 */
fun <T, V : View> bindView(id: Int, finder: (T, Int) -> View?): LazyProperty<T, V> {
    return LazyProperty { thisRef, property ->
        finder(thisRef, id) as V? ?: viewNotFound(id, property)
    }
}

/** A fragment's view property by id, under the name fragments use. */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = findView(id)

/** An activity's view property by id, under the name activities use. */
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = findView(id)
