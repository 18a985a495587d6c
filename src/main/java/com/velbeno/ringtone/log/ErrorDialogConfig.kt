/*
 * Reads showErrorMsgInDialog from the log config cache, or false when it is absent.
 */
package com.velbeno.ringtone.log

import com.velbeno.ringtone.pref.ConfigCache

object ErrorDialogConfig {
    val isErrorMsgInDialog: Boolean get() = ConfigCache.getBoolean(getPrefName(), "showErrorMsgInDialog") ?: false
}
