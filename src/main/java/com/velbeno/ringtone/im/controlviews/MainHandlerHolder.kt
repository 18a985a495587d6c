/*
 * Holds one shared Handler, bound to whichever thread first reads it.
 */
package com.velbeno.ringtone.im.controlviews

import android.os.Handler

val mainHandler = Handler()
