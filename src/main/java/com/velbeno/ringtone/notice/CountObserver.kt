/*
 * Clears the badge matching each observed tab position through NoticeManager, then rebuilds the
 * tabs of the held control.
 */
package com.velbeno.ringtone.notice

import android.arch.lifecycle.Observer
import com.kwai.app.controlviews.viewpager.TabLayoutControlView

internal class CountObserver(private val pageControl: TabLayoutControlView)
    : Observer<Int> {
    override fun onChanged(type: Int?) {
        // Selected tab position: 0 message, 1 follow, 2 comment, 3 like
        when(type!!){
            0 -> NoticeManager.clearMessageBadge()
            1 -> NoticeManager.clearFollowBadge()
            2 -> NoticeManager.clearCommentBadge()
            3 -> NoticeManager.clearLikeBadge()
        }
        TabLayoutControlView.rebuildTabs(pageControl)
    }

}
