package com.velbeno.gifshow.rxbus.event

/**
 * No payload: asks open web pages to reload.
 */
class ReloadEvent
