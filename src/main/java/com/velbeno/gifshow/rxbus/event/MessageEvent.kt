/*
 * Plain event holding one non-null string content, the same shape as ContentEvent.
 */
package com.velbeno.gifshow.rxbus.event

class MessageEvent(val content: String)
