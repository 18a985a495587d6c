/*
 * Holds one PreviousValueLiveData per MusicSheet in a WeakHashMap, so an entry can go once its
 * sheet is no longer referenced. incrementCommentCount first calls ensureCounter, which seeds the
 * live data from the sheet's current comment count, then bumps the count and posts the new value.
 */
package com.velbeno.ringtone.musicsheet

import com.kwai.app.common.utils.PreviousValueLiveData
import com.velbeno.ringtone.entity.MusicSheet
import java.util.WeakHashMap

object MusicSheetCommentCounts {
  val commentCounts = WeakHashMap<MusicSheet, PreviousValueLiveData<Long>>()

  fun incrementCommentCount(musicSheet: MusicSheet) {
    ensureCounter(musicSheet)
    musicSheet.counts?.let { it.commentCount++ }
    commentCounts[musicSheet]!!.postValue(musicSheet.counts.commentCount)
  }

  fun ensureCounter(sheet: MusicSheet) {
    if (commentCounts[sheet] == null) {
      commentCounts[sheet] = PreviousValueLiveData(sheet.counts.commentCount)
    }
  }
}
