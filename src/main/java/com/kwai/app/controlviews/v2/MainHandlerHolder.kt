/*
 * A top-level Handler bound to the Looper of its initializing thread.
 */
@file:JvmName("MainHandlerHolder")

package com.kwai.app.controlviews.v2

import android.os.Handler

val handler = Handler()
