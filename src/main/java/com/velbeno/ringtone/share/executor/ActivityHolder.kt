/*
 * Wraps a FragmentActivity in a private property and has no other members.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity

class ActivityHolder(private val activity: FragmentActivity)
