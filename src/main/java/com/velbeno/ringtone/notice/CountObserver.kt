package com.velbeno.ringtone.notice

import android.arch.lifecycle.Observer
import com.kwai.app.controlviews.viewpager.TabLayoutControlView

internal class CountObserver(private val pageControl: TabLayoutControlView)
    : Observer<Int> {
    override fun onChanged(type: Int?) {
        // Selected tab position: 0 message, 1 follow, 2 comment, 3 like
        when(type!!){
            0 -> NoticeTracker.clearMessageCount()
            1 -> NoticeTracker.clearFollowCount()
            2 -> NoticeTracker.clearCommentCount()
            3 -> NoticeTracker.clearLikeCount()
        }
        pageControl.refreshTabs()
    }

}
