/*
 * A ringtone row on a sheet's detail page. It keeps the base feed item's clicks and makes the more
 * button share this sheet together with the row's feed.
 */
package com.velbeno.ringtone.musicsheet.detail

import android.view.ViewGroup
import com.kwai.common.rx.utils.mapAs
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlView
import com.velbeno.ringtone.share.executor.ShareLauncher

/** 歌单详情页的item */
class MusicSheetFeedItemViewHolder(parent: ViewGroup) : FeedItemControlView(parent) {

    /**
     * Derived on each read from the current view model; it is null when no view model is bound.
     */
    private val musicSheetModel: MusicSheetFeedItemControlViewModel?
        get() = viewModel?.mapAs()

    override fun bindClickListeners() {
        super.bindClickListeners()
        moreExpendView.setOnClickListener {
            // A tap while there is no activity is ignored and not logged.
            if (fragmentActivity != null) {
                BizLogProxy.logEvent("FEED_ITEM_MORE")
                ShareLauncher.shareMusicSheetWithFeed(
                    fragmentActivity!!,
                    musicSheetModel?.musicSheet,
                    viewModel?.item?.realItem)
            }
        }
    }
}
