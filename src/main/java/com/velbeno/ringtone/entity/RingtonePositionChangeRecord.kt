/*
 * Stores a ringtone's previous and current positions, both -1 until assigned.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable

class RingtonePositionChangeRecord : Serializable {
    var prePosition = -1
    var curPosition = -1
}
