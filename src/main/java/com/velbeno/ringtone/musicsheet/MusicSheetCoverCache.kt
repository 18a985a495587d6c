/*
 * Shares a sheet's cover list with its observers. updateCoverUrls writes the list into the sheet
 * and then posts it. Holders are created lazily from the sheet's current coverUrl. They are keyed
 * weakly by sheet.
 */
package com.velbeno.ringtone.musicsheet

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import com.kwai.app.common.utils.BooleanLiveData
import com.velbeno.ringtone.entity.CdnNode
import com.velbeno.ringtone.entity.MusicSheet
import java.util.WeakHashMap

object MusicSheetCoverCache {
    private val coverCaches = WeakHashMap<MusicSheet, BooleanLiveData<List<CdnNode>>>()

    fun observeCoverUrls(musicSheet: MusicSheet, lifecycleOwner: LifecycleOwner, observer: Observer<List<CdnNode>>) {
        ensureCoverCache(musicSheet)
        coverCaches[musicSheet]!!.observe(lifecycleOwner, observer)
    }
    fun updateCoverUrls(musicSheet: MusicSheet,coverUrl : List<CdnNode>) {
        ensureCoverCache(musicSheet)
        // The field is set before posting, so observers that read musicSheet.coverUrl() instead of
        // the emitted list still see the new covers.
        musicSheet.coverUrl = coverUrl
        coverCaches[musicSheet]!!.postValue(coverUrl)
    }
    private fun ensureCoverCache(musicSheet: MusicSheet) {
        if (coverCaches[musicSheet] == null) {
            coverCaches.put(musicSheet, BooleanLiveData<List<CdnNode>>(musicSheet.coverUrl))
        }
    }
}
