package com.velbeno.gifshow.rxbus.event

/**
 * Posted after the signed-in user's own profile (name, avatar, ...) was edited.
 */
class UserInfoChangedEvent
