/*
 * One page of the bottom bar, showing the item's name and an elapsed/total duration line. Binding
 * fills both once, then every progress change refreshes the duration and marks the title selected.
 */
package com.kwai.app.component.music.controlviews

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.view.View
import android.widget.TextView
import com.kwai.app.ringtone.music.player.R
import com.kwai.kt.extensions.findView
import com.velbeno.mvvm.ViewControlView
import com.velbeno.utility.StringUtils

open class PlayerItemView(rootView: View) : ViewControlView<PlayerItemControlViewModel, View>(rootView) {
    val titleView: TextView = findView(R.id.musicTitleView) as TextView
    private val durationView: TextView = findView(R.id.musicDurationView) as TextView

    override fun onBindViewModel(vm: PlayerItemControlViewModel) {
        val item = viewModel?.item
        titleView.text = item?.name
        updateDuration()
        viewModel?.progress?.observe(lifecycleOwner, Observer {
            // A selected TextView is what lets marquee ellipsizing scroll, if the title is
            // configured for it.
            titleView.isSelected = true
            updateDuration()
        })
    }

    @SuppressLint("SetTextI18n")
    fun updateDuration() {
        val item = viewModel?.item
        // A missing progress value counts as 0, so the line reads zero elapsed over the full
        // duration.
        val progress = viewModel?.progress?.value ?: 0f
        // Elapsed time is the progress fraction times the duration; for example, 0.5 of 200000
        // gives 100000. item!! throws when no view model is bound.
        val curStr = StringUtils.formatDuration((progress * item!!.duration).toLong())
        val totalStr = StringUtils.formatDuration(item.duration)
        durationView.text = curStr + "/" + totalStr
    }
}
