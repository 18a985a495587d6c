/*
 * Pairs an activity with a music sheet and provides RxJava consumers for copying share text: one
 * puts the emitted text on the activity's clipboard and toasts success, the other only toasts
 * failure.
 */
package com.velbeno.ringtone.share.executor

import android.content.ClipboardManager
import android.content.Context
import android.support.v4.app.FragmentActivity
import com.kwai.app.toast.Toaster
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.entity.MusicSheet
import io.reactivex.functions.Consumer

class MusicSheetShareContext(val activity: FragmentActivity, val musicSheet: MusicSheet) {

  class CopyTextConsumer(private val shareContext: MusicSheetShareContext) : Consumer<Any?> {
    override fun accept(o: Any?) {
      // Casts without a check, so a null or non-String value throws here.
      val text = o as String
      val clipboard = shareContext.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
      clipboard.text = text
      Toaster.showShort(R.string.copy_success)
    }
  }

  object CopyFailureConsumer : Consumer<Any?> {
    override fun accept(o: Any?) {
      Toaster.showShort(R.string.copy_failed)
    }
  }
}
