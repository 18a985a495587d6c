package com.velbeno.gifshow.rxbus.event

/**
 * No payload; posting it asks the home screen to select the Me tab.
 */
class SwitchToProfileTabEvent
