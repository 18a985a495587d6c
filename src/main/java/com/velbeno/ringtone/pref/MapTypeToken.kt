/*
 * Carries the generic Map<String, Any> type so Gson can parse JSON objects into that map type.
 */
package com.velbeno.ringtone.pref

import com.google.gson.reflect.TypeToken

class MapTypeToken : TypeToken<Map<String, Any>>()
