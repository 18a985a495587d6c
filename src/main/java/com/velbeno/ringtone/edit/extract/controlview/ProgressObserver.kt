/*
 * Shows download progress, given as a fraction, on the bar and as percent text. For example, 0.437
 * becomes 43 because toInt truncates.
 */
package com.velbeno.ringtone.edit.extract.controlview

import android.arch.lifecycle.Observer
import com.velbeno.ringtone.edit.R
import com.velbeno.utility.ResourceUtils

internal class ProgressObserver(private val control: OnlineExtractControlView) : Observer<Double> {
    override fun onChanged(t: Double?) {
        val progress = t!!
        control.progressView.progress = (progress * 100).toInt()
        control.downloadTextDescView.text = ResourceUtils.getFormattedString(
            R.string.online_extract_download_progress_text,
            (progress * 100).toInt()
        )
    }
}
