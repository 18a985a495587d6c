/*
 * A Runnable that builds a centre-aligned, black-style BubbleTip with the online-extract guide
 * text, anchored to bottomActionAddView found under the given view, and shows it for the activity.
 */
package com.velbeno.ringtone.home.worker.executor

import android.view.View
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.widget.BubbleTip
import com.velbeno.utility.ResourceUtils

class TipRunnable(private val view: View, private val activity: HomeActivity) : Runnable {
  override fun run() {
    BubbleTip.BubbleTipBuilder()
        .setAnchorView(view.findViewById(R.id.bottomActionAddView))
        .setText2(ResourceUtils.getString(R.string.online_extract_guide_tip))
        .setCenterAlignment()
        .setBlackStyle()
        .build(activity)
        .show()
  }
}
