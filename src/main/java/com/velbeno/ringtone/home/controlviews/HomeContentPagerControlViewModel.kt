/*
 * Holds the home pager's tabs, the fragment class for each tab, and the logic for choosing the
 * first tab. updateTabs filters incoming tabs by style and type and keeps tabs and fragmentClasses
 * aligned index by index. findSelectedTabIndex and saveSelectedChannel rely on that alignment to
 * read and write the remembered channel id in PreferenceStore.
 */
package com.velbeno.ringtone.home.controlviews

import android.arch.lifecycle.MutableLiveData
import android.support.v4.app.Fragment
import com.kwai.app.common.utils.ResettableLiveData
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.entity.HomeTab
import com.velbeno.ringtone.home.board.MixFeedListFragment
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.slideFeeds.HomeTabSlideFeedsFragment

open class HomeContentPagerControlViewModel : BaseViewModel() {

    val fragmentClasses = MutableLiveData<MutableList<Class<out Fragment>>>()
    val scrollEnabled = ResettableLiveData<Boolean>(true)
    init {
        fragmentClasses.value = ArrayList()
    }

    internal val tabs = ArrayList<HomeTab>()
    internal val fragmentCache = HashMap<Int, Fragment>()

    /**
     * Precedence goes from 0, to the last default tab, to the last tab whose channelId equals the
     * saved one. For example, a default tab at index 1 and the saved channel at index 3 gives 3.
     * An empty saved id never matches.
     */
    fun findSelectedTabIndex(): Int {
        var selectedTabIndex = 0
        val selectedChannelId = PreferenceStore.get("homeSelectedChannel", String::class.java, "")
        var target = tabs.lastOrNull({it.default})
        if (target != null) {
            val defaultTabIndex = tabs.indexOf(target)
            if (defaultTabIndex >= 0) {
                selectedTabIndex = defaultTabIndex
            }
        }
        target = tabs.lastOrNull({selectedChannelId.isNotEmpty() && it.channelId == selectedChannelId})
        if (target != null) {
            val selectedIdIndex = tabs.indexOf(target)
            if (selectedIdIndex >= 0) {
                selectedTabIndex = selectedIdIndex
            }
        }
        return selectedTabIndex
    }
    fun saveSelectedChannel(selectTabIndex: Int) {
        // An index at or past the tab count is ignored and nothing is saved.
        if (tabs.size > selectTabIndex) {
            PreferenceStore.putValue("homeSelectedChannel", tabs[selectTabIndex].channelId)
        }
    }

    internal fun updateTabs(tabs: List<HomeTab>) {
        this.tabs.clear()
        // The fragment cache is cleared with the tabs, so fragments built for the old tab set are
        // never reused.
        this.fragmentCache.clear()
        this.fragmentClasses.value?.clear()

        val newFragmentClasses = ArrayList<Class<out Fragment>>()

        tabs.forEach {
            when {
                // 如果配置是slide，直接跳转到slide
                it.style == 4 -> {
                    this@HomeContentPagerControlViewModel.tabs.add(it)
                    newFragmentClasses.add(HomeTabSlideFeedsFragment::class.java)
                }
                // 这几种类型用一页流展示，其余的不展示
                it.style == 1 ||
                        it.style == 2 ||
                 it.type == 2 -> {
                    this@HomeContentPagerControlViewModel.tabs.add(it)
                    newFragmentClasses.add(MixFeedListFragment::class.java)
                }
            }
        }
        // The existing list is changed in place instead of being set as a new value, so this call
        // does not by itself notify fragmentClasses observers.
        this.fragmentClasses.value?.addAll(newFragmentClasses)
    }

}
