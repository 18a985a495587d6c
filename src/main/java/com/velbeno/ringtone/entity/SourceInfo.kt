/*
 * Holds optional music and video source URLs, both null until assigned.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable

class SourceInfo : Serializable {
    var musicUrl: String? = null
    var videoUrl: String? = null
}
