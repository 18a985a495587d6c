package com.velbeno.ringtone.home.worker.executor

import com.store.prefs.AppPreferences
import io.reactivex.functions.Consumer

/**
 * Marks the ks report done for any emitted response, without looking at its content.
 */
class KsAdTrackConsumer(private val prefs: AppPreferences) : Consumer<Any?> {
  override fun accept(o: Any?) {
    prefs.put("ksAdTrackDone", true)
  }
}
