/*
 * Event carrying one boolean; its private no-argument constructor sets it to false.
 */
package com.velbeno.gifshow.rxbus.event

class FlagEvent(val flag: Boolean) {
    private constructor() : this(false)
}
