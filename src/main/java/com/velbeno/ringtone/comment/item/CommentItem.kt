/*
 * Holds a single Comment for use as one list item.
 */
package com.velbeno.ringtone.comment.item

import com.kwai.middleware.imp.model.Comment

class CommentItem(val comment: Comment)
