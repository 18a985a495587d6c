/*
 * Presents one music sheet card in a horizontal list. The card is inflated at a fixed share of the
 * display width, then bound to show a tip badge and its song and listener counts. A click is
 * logged with sheet statistics and reported as a play.
 */
package com.velbeno.ringtone.home.controlviews

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.toPixels
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.entity.MusicSheet
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.velbeno.ringtone.musicsheet.MusicSheetItemPresenter
import com.velbeno.ringtone.musicsheet.MusicSheetStatistics
import com.velbeno.utility.CountFormatUtil
import com.velbeno.utility.ViewUtils

class MusicSheetItemControlView(parent: ViewGroup) : MusicSheetItemPresenter(parent) {

    override fun createView(): View {
        return ViewUtils.inflate(parentView, R.layout.list_item_music_sheet).also {
            val layoutParams = it.layoutParams
            val wm = it.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // The width is about four ninths of the display: on a 1080-pixel display, 1080 ×
            // 0.444444 truncates to 479 pixels.
            layoutParams.width = (wm.defaultDisplay.width * 0.444444f).toInt()
        }
    }

    override fun onModelBound(vm: ListItemViewModel<MusicSheet>) {
        super.onModelBound(vm)

        // Assumes the item is already set, since a null value throws here.
        val sheet = vm.item.value!!
        musicSheetTipView.visibility = View.VISIBLE
        // The badge colour drawable takes a one-unit size converted to pixels.
        musicSheetTipView.background = toPixels(1f).let { DesignDrawables2.colorDrawable(R.color.color_FF2D55, it) }
        listenCountView.text = "${CountFormatUtil.format(sheet.counts.songCount)}首歌 | ${CountFormatUtil.format(sheet.counts.playCount)}人听过"
    }

    override fun onMusicSheetClick(musicSheet: MusicSheet) {
        // Uses the fragment's arguments as the base for the statistics bundle when they exist, and
        // otherwise a new empty bundle.
        val bundle = fragment?.arguments ?: Bundle()
        BizLog.logEventWithParams("MS_ITEM_CLICK", MusicSheetStatistics.fillBundle(musicSheet, bundle))
        MusicSheetStatistics.reportPlay(musicSheet)
    }
}
