/*
 * Shares one observable title per MusicSheet, created on first use from the sheet's title.
 * WeakHashMap keys let an entry go once the sheet is no longer strongly reachable.
 */
package com.velbeno.ringtone.musicsheet

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import com.kwai.app.common.utils.ObservableValue
import com.velbeno.ringtone.entity.MusicSheet
import java.util.WeakHashMap

object MusicSheetTitleCache {
    @JvmField
    val titleLiveData = WeakHashMap<MusicSheet, ObservableValue<String>>()

    @JvmStatic
    fun observeTitle(musicSheet: MusicSheet, lifecycleOwner: LifecycleOwner, observer: Observer<String>) {
        ensureTitleLiveData(musicSheet)
        titleLiveData[musicSheet]!!.observe(lifecycleOwner, observer)
    }

    @JvmStatic
    fun ensureTitleLiveData(sheet: MusicSheet) {
        // An existing entry is kept, so a later change to sheet.title is not reread here.
        if (titleLiveData[sheet] == null) {
            titleLiveData[sheet] = ObservableValue(sheet.title)
        }
    }
}
