/*
 * Plain event that carries a single non-null string as its content.
 */
package com.velbeno.gifshow.rxbus.event

class ContentEvent(val content: String)
