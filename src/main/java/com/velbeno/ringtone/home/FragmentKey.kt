/*
 * Wraps an integer fragment hash code; instances compare by identity, not by value.
 */
package com.velbeno.ringtone.home

class FragmentKey(val fragmentHashCode: Int)
