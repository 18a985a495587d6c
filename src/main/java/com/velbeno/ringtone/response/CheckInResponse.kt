/*
 * Pairs a CheckInBean payload with a result code; both start as null.
 */
package com.velbeno.ringtone.response

import com.velbeno.ringtone.entity.CheckInBean
import java.io.Serializable

class CheckInResponse : Serializable {
    var data: CheckInBean? = null
    var result: Int? = null
}
