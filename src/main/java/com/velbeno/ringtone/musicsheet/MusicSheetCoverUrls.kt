/*
 * Shares each sheet's cover URL list through a per-sheet PreviousValueLiveData kept in a
 * WeakHashMap. Both public methods first call ensureLiveData, which seeds a missing entry from the
 * sheet's current coverUrl, so the map lookup with !! finds a value. setCoverUrls writes the
 * sheet's field and posts the same list, so observers registered through observeCoverUrls for that
 * sheet receive it.
 */
package com.velbeno.ringtone.musicsheet

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import com.kwai.app.common.utils.PreviousValueLiveData
import com.velbeno.ringtone.entity.CdnNode
import com.velbeno.ringtone.entity.MusicSheet
import java.util.WeakHashMap

object MusicSheetCoverUrls {
  private val coverUrlCache = WeakHashMap<MusicSheet, PreviousValueLiveData<List<CdnNode>?>>()
  fun observeCoverUrls(musicSheet: MusicSheet, lifecycleOwner: LifecycleOwner, observer: Observer<List<CdnNode>?>) {
    ensureLiveData(musicSheet)
    coverUrlCache[musicSheet]!!.observe(lifecycleOwner, observer)
  }

  fun setCoverUrls(musicSheet: MusicSheet, coverUrl: List<CdnNode>) {
    ensureLiveData(musicSheet)
    musicSheet.coverUrl = coverUrl
    coverUrlCache[musicSheet]!!.postValue(coverUrl)
  }

  private fun ensureLiveData(sheet: MusicSheet) {
    if (coverUrlCache[sheet] == null) {
      coverUrlCache[sheet] = PreviousValueLiveData(sheet.coverUrl)
    }
  }
}
