/*
 * Immutable holder for a single read-only enabled flag.
 */
package com.velbeno.ringtone.home.model

class FlagHolder(val enabled: Boolean)
