/*
 * Declares a class with no fields, methods or state.
 */
package com.velbeno.ringtone.share.event

class RingtoneEventHelper {

}
