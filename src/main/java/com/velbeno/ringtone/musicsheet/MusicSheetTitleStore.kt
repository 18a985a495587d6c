/*
 * Keeps one observable title per music sheet, shared by every view that observes it. Both public
 * methods create the entry on first use, seeded with the sheet's current title. Keys are weak, so
 * an entry is dropped once its sheet is no longer referenced elsewhere.
 */
package com.velbeno.ringtone.musicsheet

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import com.kwai.app.common.utils.BooleanLiveData
import com.velbeno.ringtone.entity.MusicSheet
import java.util.WeakHashMap

object MusicSheetTitleStore {
    // One live title per sheet, so every view bound to the sheet sees renames
    private val titleMap = WeakHashMap<MusicSheet, BooleanLiveData<String>>()

    fun observeTitle(musicSheet: MusicSheet, lifecycleOwner: LifecycleOwner, observer: Observer<String>) {
        ensureTitleObservable(musicSheet)
        titleMap[musicSheet]!!.observe(lifecycleOwner, observer)
    }

    fun updateTitle(musicSheet: MusicSheet, newTitle: String) {
        ensureTitleObservable(musicSheet)
        // The sheet is updated before posting, so a row that binds later reads the new title
        // directly.
        musicSheet.title = newTitle
        titleMap[musicSheet]!!.postValue(newTitle)
    }

    private fun ensureTitleObservable(sheet: MusicSheet) {
        if (titleMap[sheet] == null) {
            titleMap[sheet] = BooleanLiveData<String>(sheet.title)
        }
    }
}
