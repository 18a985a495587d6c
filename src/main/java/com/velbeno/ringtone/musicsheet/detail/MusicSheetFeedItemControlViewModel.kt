/*
 * Feed item view model that also carries a MusicSheet; everything else comes from
 * FeedItemControlViewModel.
 */
package com.velbeno.ringtone.musicsheet.detail

import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.v2.LoadMorePageListCVM
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlViewModel

/**
 * The musicSheet is not passed to the base, and both boolean base arguments are always false here.
 */
class MusicSheetFeedItemControlViewModel(
        val musicSheet: MusicSheet,
        playableItem: PlayableItem<out RingtoneFeed>,
        pageListControlViewModel2: LoadMorePageListCVM) :
        FeedItemControlViewModel(playableItem, pageListControlViewModel2, false, false)
