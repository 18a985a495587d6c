package com.velbeno.ringtone.musicsheet

import android.app.Activity
import com.kwai.kt.extensions.args as args
import com.lsjwzh.a.a.c
import com.velbeno.gifshow.rxbus.RxBus
import com.velbeno.gifshow.rxbus.event.AddMusicSheetEvent
import com.velbeno.ringtone.entity.MusicSheet

object CreateMusicSheetResultCallback : c.a {
    override fun a(fragment: c) {
        // Only an OK result carrying a MusicSheet posts AddMusicSheetEvent; any other result is
        // ignored.
        if (fragment.args().resultCode == Activity.RESULT_OK && fragment.args().resultData is MusicSheet) {
            val sheet = fragment.args().resultData as MusicSheet
            RxBus.post(AddMusicSheetEvent(sheet))
        }
    }
}
