/*
 * Holds A/B test values as a string-keyed map that Java serialization can carry.
 */
package com.velbeno.ringtone.response

import java.io.Serializable

class ABTestResponse : Serializable {
    val data = HashMap<String, Any>()

    companion object {
        private const val serialVersionUID = 7821113862435896477L
    }
}
