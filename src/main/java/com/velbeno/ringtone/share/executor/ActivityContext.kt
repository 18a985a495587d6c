/*
 * Wraps a FragmentActivity in one read-only property so it can be passed around.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity

class ActivityContext(val activity: FragmentActivity)
