/*
 * An RxJava consumer that ignores the emitted item and stores true under the ksAdTrackDone
 * preference key.
 */
package com.velbeno.ringtone.home.worker.executor

import com.velbeno.ringtone.PreferenceHelper as AppPreferences
import io.reactivex.functions.Consumer

class KsAdTrackConsumer(private val prefs: AppPreferences) : Consumer<Any?> {
  override fun accept(o: Any?) {
    prefs.put("ksAdTrackDone", true)
  }
}
