/*
 * Restarts the whole extraction from the reload view, with a new temp file each time.
 */
package com.velbeno.ringtone.edit.extract.controlview

import android.view.View

internal class RetryClickListener(
    private val control: OnlineExtractControlView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        control.startExtract()
    }
}
