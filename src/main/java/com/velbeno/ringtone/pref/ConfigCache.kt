/*
 * Holds server-sent switch groups in a thread-safe in-memory map, filled from the network by
 * refreshSwitches or from the stored copy by restoreSwitches. Each cached value is one group,
 * stored as either a JSON string or a map. getGroupMap turns the group into a key-value map. The
 * typed getters then read a single key and return null when the key is missing or has the wrong
 * type. Only refreshSwitches saves the response under "Switches" and posts a SwitchChangedEvent
 * for each group.
 */
package com.velbeno.ringtone.pref

import android.util.Log
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.cast
import com.kwai.common.rx.utils.subscribeNext
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.api.Gsons
import com.velbeno.ringtone.response.SwitchesResponse
import io.reactivex.functions.Consumer
import java.util.concurrent.ConcurrentHashMap

object ConfigCache {

    private val cache = ConcurrentHashMap<String, Any>()

    fun refreshSwitches() {
        ApiManager.apiService.getSwitches()
                .map(ModelUnwrapper())
                .subscribeNext(Consumer<SwitchesResponse> { response ->
                    // Persist the latest switches, update the cache and notify listeners of each key
                    PreferenceStore.putValue("Switches", response)
                    for ((key, value) in response.switches.entries) {
                        cache[key] = value
                        RxEventBus.post(SwitchChangedEvent(key))
                    }
                })
    }

    fun restoreSwitches() {
        val response = PreferenceStore.getValue("Switches", SwitchesResponse::class.java)
        if (response != null) {
            for ((key, value) in response.switches.entries) {
                // Unlike refreshSwitches, restoring posts no SwitchChangedEvent, so listeners see
                // only network updates.
                if (cache[key] != value) {
                    cache[key] = value
                }
            }
        }
    }

    fun getBoolean(group: String, key: String): Boolean? {
        val groupMap = getGroupMap(group)
        val value = groupMap[key]
        if (value != null && value is Boolean) {
            return value
        }
        return null
    }

    fun getLong(group: String, key: String): Long? {
        val groupMap = getGroupMap(group)
        val value = groupMap[key]
        // Any Number type is accepted, so a stored 3.0 gives 3L and 2.9 is truncated to 2.
        if (value != null && value is Number) {
            return value.toLong()
        }
        return null
    }

    fun getInt(group: String, key: String): Int? {
        val groupMap = getGroupMap(group)
        val value = groupMap[key]
        if (value != null && value is Number) {
            return value.toInt()
        }
        return null
    }

    fun getString(group: String, key: String): String? {
        val groupMap = getGroupMap(group)
        val value = groupMap[key]
        if (value != null && value is String) {
            return value
        }
        return null
    }

    fun getGroupMap(group: String): Map<String, Any> {
        val value = cache[group]
        // A string group is parsed again on every call and the result is not cached. Malformed
        // JSON is logged and yields an empty map.
        if (value != null && value is String) {
            val map: Map<String, Any>? = try {
                Gsons.GSON.fromJson<Map<String, Any>>(value, MapTypeToken().type)
            } catch (e: Exception) {
                Log.e("GSON", "parse json error", e)
                null
            }
            return map ?: mapOf()
        } else if (value != null && value is Map<*, *>) {
            // The cast is unchecked, so entries are taken as they are stored.
            return value.cast()
        }
        // A missing group or a value of any other type yields an empty map, so every typed getter
        // returns null.
        return mapOf()
    }

    class SwitchChangedEvent(val key: String)
}
