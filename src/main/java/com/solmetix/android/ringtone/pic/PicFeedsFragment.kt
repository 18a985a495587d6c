package com.solmetix.android.ringtone.pic

import android.os.Bundle
import com.velbeno.ringtone.entity.HomeTab
import com.velbeno.ringtone.home.board.MixFeedListFragment

/**
 * The pictures tab: the backend's picture sets (the atlas list the atlas route's pager pages
 * through) as a feed of atlas cards; a card opens the full-screen slide pager. Type 51 is the atlas
 * channel (its float button refuses uploads).
 */
class PicFeedsFragment : MixFeedListFragment() {
    init {
        arguments = Bundle().apply {
            putSerializable("home_tab", HomeTab().apply {
                url = "/rest/rtc/top/list/atlas"
                type = 51
            })
        }
    }
}
