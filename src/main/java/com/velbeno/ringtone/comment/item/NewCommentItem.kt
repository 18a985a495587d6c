package com.velbeno.ringtone.comment.item

import com.kwai.middleware.imp.model.Comment

/**
 * A comment the user just sent; the comment list puts it first.
 */
class NewCommentItem(val comment: Comment)
