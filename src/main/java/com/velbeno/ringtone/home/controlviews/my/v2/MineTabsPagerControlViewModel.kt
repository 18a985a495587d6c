/*
 * Holds the tab setup for the tab pager control view. init builds a list of fragment classes and a
 * matching list of titles once. A position-to-fragment cache is left for the control view to fill,
 * and the selected tab index is stored in PreferenceStore.
 */
package com.velbeno.ringtone.home.controlviews.my.v2

import android.arch.lifecycle.MutableLiveData
import android.support.v4.app.Fragment
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.home.download_pictures.MyDownloadPicturesFragmentV2
import com.velbeno.ringtone.pref.channel.ChannelPreference
import com.velbeno.ringtone.PreferenceStore

open class MineTabsPagerControlViewModel : BaseViewModel() {
    /**
     * Entry i of tabs and entry i of tabTitles describe the same tab, so both lists must change
     * together.
     */
    private val tabs = MutableLiveData<List<Class<out Fragment>>>()
    private val tabTitles = ArrayList<String>()
    private val tabFragments = HashMap<Int, Fragment?>()

    init {
        val list = arrayListOf<Class<out Fragment>>()
        list.add(FollowedFeedFragmentV2::class.java)
        tabTitles.add("关注")
        list.add(MyLikesListFragmentV2::class.java)
        // With ChannelPreference enabled, the second title changes and an extra tab is inserted at
        // index 2, giving ten tabs instead of nine and moving every later tab up one.
        if (ChannelPreference.instance.isEnabled) {
            tabTitles.add("喜欢的音乐")
        } else {
            tabTitles.add("喜欢")
        }
        if (ChannelPreference.instance.isEnabled) {
            list.add(MyLikedAtlasListFragment::class.java)
            tabTitles.add("喜欢的图集")
        }
        list.add(MyDownloadsListFragmentV2::class.java)
        tabTitles.add("下载的音乐")
        list.add(MyDownloadPicturesFragmentV2::class.java)
        tabTitles.add("下载的图片")
        list.add(CreatedByMeMusicSheetListFragmentV2::class.java)
        tabTitles.add("我的歌单")
        list.add(CollectByMeMusicSheetListFragmentV2::class.java)
        tabTitles.add("收藏歌单")
        list.add(MyPostsListFragmentV2::class.java)
        tabTitles.add("作品")
        list.add(DraftsFragmentV2::class.java)
        tabTitles.add("本地草稿")
        tabs.value = list
    }

    fun getTabs(): MutableLiveData<List<Class<out Fragment>>> {
        return this.tabs
    }

    fun getTabTitles(): ArrayList<String> {
        return this.tabTitles
    }

    fun getTabFragments(): HashMap<Int, Fragment?> {
        return this.tabFragments
    }

    fun getSelectedTab(): Int {
        // The stored value is a position only, so it selects whichever tab sits there in the
        // current list; 0 when nothing is stored.
        return PreferenceStore.getValueWithDefault("mineSelectedTab", Int::class.java, 0)
    }

    fun setSelectedTab(selectedTab: Int) {
        PreferenceStore.putValue("mineSelectedTab", selectedTab)
    }
}
