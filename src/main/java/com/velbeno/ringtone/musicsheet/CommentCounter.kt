/*
 * Keeps one observable comment count per music sheet in a weak-keyed map, seeded lazily from the
 * sheet's own count; incrementing bumps the sheet's field first, then posts that new total to
 * observers.
 */
package com.velbeno.ringtone.musicsheet

import com.kwai.app.common.utils.ObservableValue
import com.velbeno.ringtone.entity.MusicSheet
import java.util.WeakHashMap

object CommentCounter {
  @JvmField
  val counters = WeakHashMap<MusicSheet, ObservableValue<Long>>()

  @JvmStatic
  fun ensureCounter(sheet: MusicSheet) {
    val counter: ObservableValue<Long>? = counters[sheet]
    if (counter == null) {
      counters[sheet] = ObservableValue(sheet.counts.commentCount)
    }
  }

  @JvmStatic
  fun incrementCommentCount(musicSheet: MusicSheet) {
    ensureCounter(musicSheet)
    musicSheet.counts?.let { it.commentCount = it.commentCount + 1 }

    val counter = counters[musicSheet]!!
    counter.postValue(musicSheet.counts.commentCount)
  }
}
