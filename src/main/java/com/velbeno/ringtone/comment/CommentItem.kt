/*
 * Wraps a single Comment model so it can be handled as one list item.
 */
package com.velbeno.ringtone.comment

import com.kwai.middleware.imp.model.Comment

class CommentItem(val item: Comment)
