package com.velbeno.gifshow.rxbus.event

/**
 * 文本Event事件,发射简单内容文本
 */
class TextEvent(@JvmField val content: String)
