/*
 * Declares an empty menu subclass that keeps the base defaults.
 */
package com.velbeno.ringtone.share.menu

class ProfileShareMenu : ShareMenuBase() {
}
