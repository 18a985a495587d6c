/*
 * Plain event pairing an integer code with a non-null text content.
 */
package com.velbeno.gifshow.rxbus.event

class CodeContentEvent(val code: Int, val content: String)
