/*
 * Converts a Bundle to a string map, and any object to a Bundle of strings.
 */
package com.kwai.app.common.utils

import android.os.Bundle

fun Bundle.toStringMap(): HashMap<String, String> {
    val map = HashMap<String, String>()
    keySet()
            .forEach { key -> map[key] = get(key)?.toString() ?: "" }
    return map
}

/**
 * Stores each public field, inherited ones included, under its name as a string; null values are
 * stored as null.
 */
fun Any.toBundle(): Bundle {
    return javaClass
            .fields
            .onEach { field -> field.isAccessible = true }
            .fold(Bundle()) { bd, field ->
                bd.putString(field.name, field.get(this)?.toString())
                bd
            }
}
