/*
 * Mutable holder of a share's title, text, file and URL as plain Java fields.
 */
package com.velbeno.ringtone.share.content

import java.io.File

class ShareInfo {
    @JvmField var title: String? = null
    @JvmField var text: String? = null
    @JvmField var file: File? = null
    @JvmField var url: String? = null
}
