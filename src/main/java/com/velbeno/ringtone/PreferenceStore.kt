/*
 * Wraps the SharedPreferences named "hameng" as a key-value store. Strings are kept as-is, and
 * other values are stored as text from PreferenceContext.serialize and read back with deserialize
 * for the caller's class. The boolean, put and get aliases route into putValue and
 * getValueWithDefault.
 */
package com.velbeno.ringtone

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.text.TextUtils
import com.smile.gifshow.annotation.preference.PreferenceContext

object PreferenceStore {
    /** Callers reach the store as PreferenceStore.instance. */
    val instance: PreferenceStore get() = this

    private val persistentStore by lazy {
        PreferenceContext.getPreferences("hameng") as SharedPreferences
    }

    /**
     * A missing key gives "", never null.
     */
    fun getString2(key: String): String = persistentStore.getString(key, "")!!

    fun getStringWithDefault(key: String, default: String): String {
        return persistentStore.getString(key, default)!!
    }

    fun putString2(key: String, value: String) {
        persistentStore.edit().putString(key, value).apply()
    }

    // Non-string values are stored in their serialized form.
    fun <T> putValue(key: String, o: T) {
        if (o is String) {
            putString2(key, o)
        } else {
            putString2(key, PreferenceContext.serialize(o))
        }
    }

    fun getBoolean(key: String) = getValueWithDefault(key, Boolean::class.java, false)

    fun getBooleanWithDefault(key: String, default: Boolean) = getValueWithDefault(key, Boolean::class.java, default)

    fun getBoolean(key: String, default: Boolean) = getBooleanWithDefault(key, default)

    @SuppressLint("unchecked")
    fun <T> getValueWithDefault(key: String, clazz: Class<T>, default: T): T {
        val value = persistentStore.getString(key, "")
        return when {
            // A String default reads the raw text, so a key stored as "" returns "" rather than
            // the default.
            default is String -> (getStringWithDefault(key, default) as T)
            // Example: getBoolean("k") with nothing stored finds "" and skips to the else branch,
            // returning false.
            !TextUtils.isEmpty(value) -> PreferenceContext.deserialize(value, clazz)
            else -> default
        }
    }

    fun <T> getValue(key: String, clazz: Class<T>): T? {
        val value = persistentStore.getString(key, "")
        return when {
            // Also true for Object or CharSequence, which then get the raw string, "" when the key
            // is missing.
            clazz.isAssignableFrom(String::class.java) -> getString2(key) as T
            TextUtils.isEmpty(value) -> null
            else -> PreferenceContext.deserialize(value, clazz)
        }
    }

    // put / get as the callers of PreferenceHelper name them.
    fun <T> put(key: String, o: T) = putValue(key, o)

    fun <T> get(key: String, clazz: Class<T>, default: T): T = getValueWithDefault(key, clazz, default)
}
