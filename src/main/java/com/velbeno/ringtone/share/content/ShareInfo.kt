package com.velbeno.ringtone.share.content

import java.io.File

/**
 * A plain holder for resolved share fields. Any of them may still be null.
 */
class ShareInfo {
    var title: String? = null
    var text: String? = null
    var file: File? = null
    var url: String? = null
}
