package com.velbeno.gifshow.rxbus.event

/**
 * No payload; posted when a coin reward was earned, so the promotion page reloads.
 */
class RewardEvent
