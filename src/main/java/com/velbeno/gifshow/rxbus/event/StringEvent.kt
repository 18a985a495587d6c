package com.velbeno.gifshow.rxbus.event

/**
 * 发射内容为字符串内容的事件
 */
class StringEvent(@JvmField val content: String)
