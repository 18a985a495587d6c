/*
 * Board page for a home tab that names itself from the tab type and binds a BoardFeedsListControl
 * to a NormalBoardListControlViewModel built from the tab's url.
 */
package com.velbeno.ringtone.home.board

import com.velbeno.mvvm.ViewBindingManager
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

class HomeBoardFragment : BaseBoardFragment() {

    override fun getPageName(): String {
        return when {
            // Types 3, 4 and 5 have fixed names; any other type gives "HOME_TAB_" plus the type,
            // e.g. "HOME_TAB_7", and a null tab gives "HOME_TAB_null".
            homeTab?.type == 3 -> "KWAI_TIKTOK_LIST"
            homeTab?.type == 4 -> "DJ_LIST"
            homeTab?.type == 5 -> "LATEST_LIST"
            else -> "HOME_TAB_" + homeTab?.type
        }
    }

    override fun setupViewModel() {
        if (ViewBindingManager.of(this).canBind()) {
            ViewBindingManager.of(this).bind(BoardFeedsListControl(rootView as AppPullToRefreshScrollView, isCompactStyle, isCompactStyle), NormalBoardListControlViewModel(homeTab?.url))
        }
    }

    private val isCompactStyle: Boolean
        get() = homeTab != null && homeTab!!.style == 2

}
