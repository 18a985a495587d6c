/*
 * A mutable holder for a share payload, with every field null until set; @JvmField exposes each
 * field directly to Java.
 */
package com.velbeno.ringtone.share.source

import java.io.File

/**
 * 分享参数
 */
class ShareData {
    @JvmField
    var title: String? = null
    @JvmField
    var description: String? = null
    @JvmField
    var linkUrl: String? = null
    @JvmField
    var file: File? = null
    @JvmField
    var imageUrl: String? = null
}
