/*
 * Holds the argument key used to pass the notice dialog's message text.
 */
package com.velbeno.ringtone.notice

object NoticeArgs {
    var contentKey: String = "content"
        private set
}
