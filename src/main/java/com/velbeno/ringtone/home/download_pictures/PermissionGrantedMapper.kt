/*
 * Reduces an RxPermissions result to its granted flag.
 */
package com.velbeno.ringtone.home.download_pictures

import io.reactivex.functions.Function

object PermissionGrantedMapper : Function<com.tbruyelle.rxpermissions2.Permission, Boolean> {
    override fun apply(t: com.tbruyelle.rxpermissions2.Permission): Boolean {
        return t.granted
    }
}
