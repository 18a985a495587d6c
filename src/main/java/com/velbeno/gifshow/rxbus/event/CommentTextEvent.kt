package com.velbeno.gifshow.rxbus.event

/**
 * The text of the comment input, posted so every comment bar shows the same draft.
 */
class CommentTextEvent(@JvmField val text: String)
