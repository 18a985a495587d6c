/*
 * Shows one item's title and an "elapsed/total" time label. The label is recomputed from the
 * model's playProgress fraction and the item's duration, once on reload and again on every
 * progress update.
 */
package com.kwai.app.component.music.controlviews

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.TextView
import com.kwai.app.ringtone.component.music.R
import com.kwai.kt.extensions.findView
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.utility.CountFormatUtil

class PlayerItemControlView(rootView: View) : SimpleViewPresenter<PlayerItemControlViewModel, View>(rootView) {

    val titleView: TextView
    private val durationView: TextView

    init {
        titleView = findView(R.id.musicTitleView)
        durationView = findView(R.id.musicDurationView)
    }

    override fun reload() {
        val item = model?.playableItem
        titleView.text = item?.name
        updateDurationText()
        model?.playProgress?.observe(lifecycleOwner, Observer {
            // Selecting the TextView lets marquee scrolling run if the layout sets it up, starting
            // with the first progress update.
            titleView.isSelected = true
            updateDurationText()
        })
    }

    fun updateDurationText() {
        val item = model?.playableItem
        // Progress is a fraction of the duration, defaulting to 0: a progress of 0.5 on a duration
        // of 200000 formats 100000 as elapsed time. The !! throws if no playableItem is set.
        val playProgressValue = model?.playProgress?.value ?: 0F
        val playTime = CountFormatUtil.formatTime((playProgressValue * item!!.duration).toLong())
        val fullTime = CountFormatUtil.formatTime(item.duration)
        durationView.text = "$playTime/$fullTime"
    }
}
