/*
 * Lets a response expose its llsid string, which may be null.
 */
package com.velbeno.ringtone.response

interface LlsidProvider {

    fun getLLSID(): String?
}
