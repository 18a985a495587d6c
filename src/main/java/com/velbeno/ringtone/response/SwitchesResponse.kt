/*
 * Holds feature switches as a string-keyed map of untyped values that Java serialization can
 * carry.
 */
package com.velbeno.ringtone.response

import java.io.Serializable

class SwitchesResponse : Serializable {
    val switches: HashMap<String, Any> = HashMap()

    companion object {
        private const val serialVersionUID = -3521113862435896477L
    }
}
