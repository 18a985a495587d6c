/*
 * Reacts to a FrameFragment closing: when it finished with RESULT_OK and its result data is a
 * MusicSheet, that sheet is posted on RxEventBus as an AddMusicSheetEvent.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.app.Activity
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.MapConverter
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.gifshow.rxbus.event.AddMusicSheetEvent
import com.velbeno.ringtone.entity.MusicSheet

object CreateMusicSheetDismissListener : FrameFragment.OnDismissListener {
    override fun onDismiss(f: FrameFragment) {
        if (FragmentArgs.of(f).resultCode == Activity.RESULT_OK
                && FragmentArgs.of(f).resultData is MusicSheet) {
            // Any other result, such as a cancel or a payload of another type, posts nothing.
            val musicSheet = MapConverter.convert(FragmentArgs.of(f).resultData!!) as MusicSheet
            RxEventBus.post(AddMusicSheetEvent(musicSheet))
        }
    }
}
