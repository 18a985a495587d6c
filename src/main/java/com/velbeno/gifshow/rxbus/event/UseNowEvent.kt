package com.velbeno.gifshow.rxbus.event

/**
 * No payload; posted when the user taps "use now" on the extract course tip.
 */
class UseNowEvent
