/*
 * Stores values as strings in one shared preference file. Strings are kept as given, while other
 * values are serialized through PreferenceContext and deserialized on read. The remaining members
 * are aliases onto the same calls.
 */
package com.velbeno.ringtone

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.text.TextUtils
import com.smile.gifshow.annotation.preference.PreferenceContext

object PreferenceHelper {

    /**
     * Opened lazily on the first read or write.
     */
    private val persistentStore by lazy { PreferenceContext.getPreferences("hameng") as SharedPreferences }

    private fun putString2(k: String, v: String) {
        persistentStore.edit().putString(k, v).apply()
    }

    fun <T> put(k: String, v: T) {

        if (v is String) {
            putString2(k, v)
            return
        }

        val string = PreferenceContext.serialize(v)
        putString2(k, string)
    }

    fun getBoolean(k: String): Boolean {
        return getWithDefault(k, Boolean::class.java, false)
    }

    @SuppressLint("unchecked")
    fun <T> getWithDefault(k: String, cls: Class<T>, v: T): T {

        // A missing key reads as an empty string.
        val x = persistentStore.getString(k, String())

        // A String default picks the plain string path, which returns the default when the key is
        // missing.
        if (v is String) {
            return persistentStore.getString(k, v) as T
        }

        // Empty stored text yields the default rather than being deserialized.
        if (TextUtils.isEmpty(x)) {
            return v
        }

        return PreferenceContext.deserialize(x, cls)
    }

    fun <T> get(k: String, cls: Class<T>): T? {

        val x = persistentStore.getString(k, String())

        // Example: for String, a missing key returns an empty string, while other types return
        // null.
        if (cls.isAssignableFrom(String::class.java)) {
            return persistentStore.getString(k, "") as T
        }

        if (TextUtils.isEmpty(x)) {
            return null
        }

        return PreferenceContext.deserialize(x, cls)
    }

    // The same store is reached under other names (AppPreferences, ConfigStore, FeatureSwitch,
    // ...) through these members.
    @JvmStatic
    fun getInstance(): PreferenceHelper = this

    fun instance(): PreferenceHelper = this

    fun getConfig(): PreferenceHelper = this

    fun <T> get(k: String, cls: Class<T>, v: T): T = getWithDefault(k, cls, v)

    fun <T> getValue(k: String, cls: Class<T>, v: T): T = getWithDefault(k, cls, v)

    fun putBoolean(k: String, v: Boolean) = put(k, v)

    fun <T> set(k: String, v: T) = put(k, v)

    fun isEnabled(k: String): Boolean = getBoolean(k)
}
