/*
 * Board tab fragment that names its page after the tab type and binds a pull-to-refresh list to a
 * board list fetched from the tab's url.
 */
package com.velbeno.ringtone.home.board

import android.os.Bundle
import com.kwai.bizlog.setPageName
import com.velbeno.mvvm.BindingManager
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

class BoardTabFragment : BoardFragmentBase() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (homeTab?.type == 3) {
            setPageName("KWAI_TIKTOK_LIST")
        } else if (homeTab?.type == 4) {
            setPageName("DJ_LIST")
        } else if (homeTab?.type == 5) {
            setPageName("LATEST_LIST")
        } else {
            // Only generic tabs also store their numeric type as a "type" argument.
            arguments?.putString("type", homeTab?.type?.toString())
            setPageName("HOME_TAB")
        }

    }


    override fun initContent() {
        // Binding only when empty keeps a reused rootView from being bound twice.
        if (BindingManager.getInstance(this).isEmpty) {
            BindingManager.getInstance(this).bind(
                    PullToRefreshFeedsControlViewModel(rootView as AppPullToRefreshScrollView, hasCardStyle(), hasCardStyle()),
                    NormalBoardListControlViewModel(homeTab?.url))
        }
    }

    private fun hasCardStyle(): Boolean {
        return homeTab?.style == 2
    }
}
