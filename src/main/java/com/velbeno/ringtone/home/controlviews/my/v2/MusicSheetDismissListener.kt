/*
 * Listens for the create-sheet dialog to close. When the dismissed fragment's arguments carry
 * RESULT_OK and a MusicSheet result, it posts an AddMusicSheetEvent with that sheet on RxBus, and
 * the created-sheets list reloads when it receives that event.
 */
package com.velbeno.ringtone.home.controlviews.my.v2

import android.app.Activity
import com.kwai.common.rx.utils.CastUtils
import com.kwai.common.rx.utils.RxBus
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.gifshow.rxbus.event.AddMusicSheetEvent
import com.velbeno.ringtone.entity.MusicSheet

object MusicSheetDismissListener : FrameFragment.DismissListener {

    override fun onDismiss(fragment: FrameFragment?) {
        if (FragmentArgs.argsOf(fragment!!).resultCode == Activity.RESULT_OK
                && FragmentArgs.argsOf(fragment).resultData is MusicSheet) {
            val sheet = CastUtils.cast<MusicSheet>(FragmentArgs.argsOf(fragment).resultData!!)
            RxBus.post(AddMusicSheetEvent(sheet))
        }
    }
}
