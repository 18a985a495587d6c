/*
 * Immutable pairing of an integer position with string content.
 */
package com.velbeno.ringtone.home.model

class TypedContent(val position: Int, val content: String)
