/*
 * When the slide-feeds page is dismissed, copies its paging cursor and its item list back into the
 * home board model, so the list continues where paging stopped.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.ringtone.home.board.MixFeedListControlViewModel
import com.velbeno.ringtone.slideFeeds.SlideFeedsFragment

internal class SlideFeedsDismissListener(private val model: MixFeedListControlViewModel)
    : FrameFragment.OnDismissListener {
    override fun onDismiss(fragment: FrameFragment?) {
        val slideFeedsFragment = fragment as SlideFeedsFragment
        model.resetData(slideFeedsFragment.getPCursor(), slideFeedsFragment.getItems())
    }
}
