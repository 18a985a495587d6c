/*
 * Pairs a Comment with whether it is liked by the viewer.
 */
package com.velbeno.ringtone.comment.item

import com.kwai.middleware.imp.model.Comment

class CommentLikeItem(val comment: Comment, val isLiked: Boolean)
