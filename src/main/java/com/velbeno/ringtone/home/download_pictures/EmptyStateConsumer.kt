/*
 * Shows the container's empty state when the loaded list has no pictures, and its content
 * otherwise.
 */
package com.velbeno.ringtone.home.download_pictures

import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.lorrenia.commonmodel.model.DownloadPictureModel
import io.reactivex.functions.Consumer

class EmptyStateConsumer constructor(private val container: TipsRecyclerViewContainer) : Consumer<MutableList<DownloadPictureModel>> {
    override fun accept(t: MutableList<DownloadPictureModel>) {
        if (t.isEmpty()) {
            container.showEmpty()
        } else {
            container.showContent()
        }
    }
}
