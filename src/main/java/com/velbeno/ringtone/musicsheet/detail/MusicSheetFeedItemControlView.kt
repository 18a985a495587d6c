/*
 * Feed item control view for music sheets whose more button logs an action and opens a share sheet
 * for the sheet and current item.
 */
package com.velbeno.ringtone.musicsheet.detail

import android.view.ViewGroup
import com.kwai.bizlog.BizLog
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlView
import com.velbeno.ringtone.share.executor.ShareExecutor2

class MusicSheetFeedItemControlView(parent: ViewGroup) : FeedItemControlView(parent) {
    /**
     * Cast again on each read: null when viewModel is null, a ClassCastException for any other
     * model type.
     */
    val musicSheetItemViewModel: MusicSheetFeedItemControlViewModel? get() = viewModel as MusicSheetFeedItemControlViewModel?

    fun getModel(): MusicSheetFeedItemControlViewModel? = musicSheetItemViewModel

    override fun bindClickListeners() {
        super.bindClickListeners()

        moreExpendView.setOnClickListener {
            // Clicks are ignored while no activity is attached.
            val activity = fragmentActivity ?: return@setOnClickListener
            BizLog.logAction("FEED_ITEM_MORE")
            ShareExecutor2.shareSheetWithFeed(activity, musicSheetItemViewModel?.musicSheet,
                    musicSheetItemViewModel?.item?.realItem)
        }
    }
}
