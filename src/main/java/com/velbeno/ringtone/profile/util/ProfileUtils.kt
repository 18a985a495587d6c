/*
 * Declares an empty class with no fields, methods or constructor arguments.
 */
package com.velbeno.ringtone.profile.util

class ProfileUtils {
}
