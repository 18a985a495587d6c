/*
 * Fieldless, non-serializable event whose class type is the whole message.
 */
package com.velbeno.gifshow.rxbus.event

class MarkerEvent
