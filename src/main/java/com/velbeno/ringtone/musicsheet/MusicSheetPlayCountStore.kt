/*
 * Keeps one observable play count per music sheet, shared by every view that observes it. Both
 * public methods create the entry on first use, seeded with the sheet's current count.
 * Incrementing writes the new count back into the sheet before posting it to observers. Keys are
 * weak, so an entry goes once nothing else holds its sheet.
 */
package com.velbeno.ringtone.musicsheet

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import com.kwai.app.common.utils.BooleanLiveData
import com.velbeno.ringtone.entity.MusicSheet
import java.util.WeakHashMap

object MusicSheetPlayCountStore {
    // One live play count per sheet, so every view bound to the sheet sees new plays
    private val playCountMap = WeakHashMap<MusicSheet, BooleanLiveData<Long>>()

    fun observePlayCount(musicSheet: MusicSheet, lifecycleOwner: LifecycleOwner, observer: Observer<Long>) {
        ensurePlayCountObservable(musicSheet)
        playCountMap[musicSheet]!!.observe(lifecycleOwner, observer)
    }

    /**
     * Example: a sheet at 41 plays has 42 stored in its counts, and 42 is posted to observers.
     */
    fun incrementPlayCount(musicSheet: MusicSheet) {
        ensurePlayCountObservable(musicSheet)
        val counts = musicSheet.counts
        if (counts != null) {
            counts.playCount = counts.playCount + 1L
        }
        playCountMap[musicSheet]!!.postValue(musicSheet.counts.playCount)
    }

    private fun ensurePlayCountObservable(sheet: MusicSheet) {
        if (playCountMap[sheet] == null) {
            playCountMap[sheet] = BooleanLiveData<Long>(sheet.counts.playCount)
        }
    }
}
