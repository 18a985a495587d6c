package com.velbeno.ringtone.home.download_pictures

import io.reactivex.functions.Function

/**
 * Reduces a permission result to the Boolean that decides whether pictures load.
 */
object PermissionGrantedMapper : Function<com.e.a.a_2, Boolean> {
    override fun apply(t: com.e.a.a_2): Boolean {
        return t.b
    }
}
