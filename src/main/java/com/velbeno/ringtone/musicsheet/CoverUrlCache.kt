/*
 * Holds one observable cover list per music sheet in a weak-keyed map, seeded on first use from
 * the sheet's current cover. Both public methods run ensureCache first, so their !! lookups find
 * an entry; updateCover sets the sheet's field before posting, keeping field and observers in
 * step.
 */
package com.velbeno.ringtone.musicsheet

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import com.kwai.app.common.utils.ObservableValue
import com.velbeno.ringtone.entity.CdnNode
import com.velbeno.ringtone.entity.MusicSheet
import java.util.WeakHashMap

object CoverUrlCache {
  private val coverCaches = WeakHashMap<MusicSheet, ObservableValue<List<CdnNode>>>()

  // 监听音单封面变化
  @JvmStatic
  fun observeCover(musicSheet: MusicSheet, lifecycleOwner: LifecycleOwner, observer: Observer<List<CdnNode>>) {
    ensureCache(musicSheet)

    val cache = coverCaches[musicSheet]!!
    cache.observe(lifecycleOwner, observer)
  }

  // 更新音单封面
  @JvmStatic
  fun updateCover(musicSheet: MusicSheet, coverUrl: List<CdnNode>) {
    ensureCache(musicSheet)

    musicSheet.coverUrl = coverUrl
    coverCaches[musicSheet]!!.postValue(coverUrl)
  }

  @JvmStatic
  private fun ensureCache(sheet: MusicSheet) {
    val cache = coverCaches[sheet]
    if (cache == null) {
      coverCaches[sheet] = ObservableValue(sheet.coverUrl)
    }
  }
}
