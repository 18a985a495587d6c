/*
 * One shared Handler, bound to the looper of the thread that first initializes it.
 */
package com.kwai.app.ringtone.controlviews.common

import android.os.Handler

val handler = Handler()
