package com.velbeno.gifshow.rxbus.event

/**
 * 自定义index(索引):内容事件
 */
class IndexedContentEvent(@JvmField val index: Int, @JvmField val content: String)
