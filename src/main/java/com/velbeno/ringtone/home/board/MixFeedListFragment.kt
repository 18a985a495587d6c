/*
 * Home-tab list fragment that picks a log page name from the tab type and binds a rank-board
 * presenter with a mixed-feed view model, plus a floating channel button.
 */
package com.velbeno.ringtone.home.board

import android.support.v4.widget.SwipeRefreshLayout
import com.kwai.common.rx.utils.MapConverter
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.log.biz.setPageName
import com.velbeno.mvvm.EmptyViewModel

open class MixFeedListFragment : HomeFeedListFragment() {
    override fun setupViews() {
        // Unknown types fall back to a prefixed name, so type 7 gives HOME_TAB_7 and a missing tab
        // gives HOME_TAB_null.
        val pageName = when (homeTab?.type) {
            2 -> "HOME_RECO_MIX"
            3 -> "KWAI_TIKTOK_LIST"
            4 -> "DJ_LIST"
            5 -> "LATEST_LIST"
            else -> "HOME_TAB_" + homeTab?.type
        }
        setPageName(pageName)
        // 绑定视图
        if (controlViewProvider().isEmpty()) {
            controlViewProvider().bindWithModel(
                    RankBoardFeedsPresenter(rootView as SwipeRefreshLayout,
                            isSpecialStyle(), isSpecialStyle()),
                    MixFeedListControlViewModel(homeTab?.url, homeTab?.pageCount ?: 0))
                    .bindWithModel(ChannelFloatButtonPresenter(MapConverter.convert(rootView!!)), EmptyViewModel())
        }
    }

    private fun isSpecialStyle(): Boolean {
        return homeTab?.style == 2
    }
}
