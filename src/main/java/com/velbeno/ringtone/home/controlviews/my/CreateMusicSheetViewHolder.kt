/*
 * Builds the list row used to create a music sheet. It inflates the shared music-sheet item
 * layout, gives the root a stroked rounded-rectangle background sized from 1 and 5 dip values, and
 * clears the inner create panel's background.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.view.View
import android.view.ViewGroup

import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.musicsheet.MusicSheetItemPresenter
import com.velbeno.utility.DisplayUtils
import com.velbeno.utility.ViewUtils

class CreateMusicSheetViewHolder(parent: ViewGroup) : MusicSheetItemPresenter(parent) {
  override fun createView(): View {
    val view = ViewUtils.inflate(parentView, R.layout.list_item_music_sheet)
    view.background = DesignDrawables2.strokeRoundRectDrawable(DisplayUtils.dipToPx(view.context, 1F), DisplayUtils.dipToPx(view.context, 5F))
    // Clearing this leaves the root's stroke as the row's only outline.
    view.findViewById<View>(R.id.createMusicSheetPanel).background = null
    return view
  }
}
