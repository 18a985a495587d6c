/*
 * Base home-tab list fragment that turns off automatic logging at construction and reads its tab
 * description from the arguments.
 */
package com.velbeno.ringtone.home.board

import android.os.Bundle
import com.kwai.log.biz.setAutoLogEnable
import com.velbeno.gifshow.fragment.common.EmbedListFragment
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.HomeTab

abstract class HomeFeedListFragment : EmbedListFragment() {
    protected var homeTab: HomeTab? = null
        private set

    init {
        setAutoLogEnable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null when the argument is missing or is not a HomeTab.
        homeTab = arguments?.get("home_tab") as? HomeTab
    }

    override val layoutResId: Int
        get() = R.layout.home_feed_common

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object
}
