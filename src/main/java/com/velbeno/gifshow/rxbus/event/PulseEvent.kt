package com.velbeno.gifshow.rxbus.event

/**
 * 空事件, 不发射内容
 */
class PulseEvent
