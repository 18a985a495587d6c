/*
 * Holds one comment text string, fixed at construction.
 */
package com.velbeno.ringtone.musicsheet.detail.comment

class CommentContent(content: String) {
    val content = content
}
