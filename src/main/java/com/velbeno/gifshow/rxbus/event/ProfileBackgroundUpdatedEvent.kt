package com.velbeno.gifshow.rxbus.event

/**
 * Posted after the signed-in user's profile background was uploaded.
 */
class ProfileBackgroundUpdatedEvent
