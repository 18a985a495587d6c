/*
 * Prints the error's stack trace and shows it as an error tip inside the picture container.
 */
package com.velbeno.ringtone.home.download_pictures

import com.kwai.app.common.utils.ErrorTipsUtils as TipsErrorHelper
import com.lsjwzh.widget.TipsRecyclerViewContainer
import io.reactivex.functions.Consumer

class ErrorConsumer constructor(private val container: TipsRecyclerViewContainer) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
        TipsErrorHelper.showError(container, t)
    }
}
