/*
 * Turns a dismissed fragment's result into an AddMusicSheetEvent on RxBus, so that listeners learn
 * of a newly created sheet.
 */
package com.velbeno.ringtone.musicsheet

import android.app.Activity
import com.kwai.kt.extensions.args as args
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.gifshow.rxbus.RxBus
import com.velbeno.gifshow.rxbus.event.AddMusicSheetEvent
import com.velbeno.ringtone.entity.MusicSheet

object CreateMusicSheetResultCallback : FrameFragment.DismissListener {
    override fun onDismiss(fragment: FrameFragment) {
        // Any other result code, or a result that is not a MusicSheet, posts nothing.
        if (fragment.args().resultCode == Activity.RESULT_OK && fragment.args().resultData is MusicSheet) {
            val sheet = fragment.args().resultData as MusicSheet
            RxBus.post(AddMusicSheetEvent(sheet))
        }
    }
}
