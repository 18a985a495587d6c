/*
 * Passes lifecycle start and stop events to the IM manager as the app's foreground and background
 * state.
 */
package com.velbeno.ringtone.im

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import com.kwai.imsdk.KwaiIMManager

/**
 * Does nothing until it is added as an observer to a Lifecycle.
 */
class FrontBackgroundObserver : LifecycleObserver {
  @OnLifecycleEvent(Lifecycle.Event.ON_START) private fun onForeground() {
    KwaiIMManager.getInstance().setAppForeground(true)
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP) private fun onBackground() {
    KwaiIMManager.getInstance().setAppForeground(false)
  }
}
