/*
 * Backs a two-page pager of the current user's music sheets: sheets the user created and sheets
 * the user collected. The init block fills the data source with two page items, one for each
 * fragment class. The secondary constructor then sets the starting counts and the selected tab.
 * createChild turns each page item's id into a list view model, chosen by that item's position.
 * The order of dataSource, fragmentClasses and the tab indices must stay the same, since position
 * 0 means created sheets everywhere.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.arch.lifecycle.MutableLiveData
import android.support.v4.app.Fragment
import com.kwai.app.common.utils.BooleanLiveData
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.kwai.app.controlviews.viewpager.PageItem
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.home.controlviews.my.v2.CollectByMeMusicSheetListFragmentV2
import com.velbeno.ringtone.home.controlviews.my.v2.CreatedByMeMusicSheetListFragmentV2
import com.velbeno.ringtone.musicsheet.CollectedByMeMusicSheetTabLCVM
import com.velbeno.ringtone.musicsheet.CreatedByMeMusicSheetTabLCVM
import com.velbeno.ringtone.musicsheet.MusicSheetTabListControlViewModel

open class MyMusicSheetContentPagerControlViewModel() : ListControlViewModel2<BaseViewModel, PageItem>() {
    /**
     * Holds the created-sheet count. It starts at 0, and the secondary constructor turns a null
     * count into 0 as well.
     */
    val createdIdSubject: BooleanLiveData<Long> = BooleanLiveData(0L)
    val collectedIdSubject: BooleanLiveData<Long> = BooleanLiveData(0L)
    var tab: String? = null
    /** The pager's pages, in tab order: the user's own sheets, then the collected ones. */
    @Suppress("UNCHECKED_CAST")
    val fragmentClasses = MutableLiveData<List<Class<Fragment>>>().apply {
        value = listOf(CreatedByMeMusicSheetListFragmentV2::class.java, CollectByMeMusicSheetListFragmentV2::class.java) as List<Class<Fragment>>
    }
    val selectedTab = MutableLiveData<Int>()

    /** Opens with the known sheet counts and the tab to show. */
    constructor(createdCount: Long?, collectedCount: Long?, tab: String?) : this() {
        createdIdSubject.value = createdCount ?: 0L
        collectedIdSubject.value = collectedCount ?: 0L
        this.tab = tab
        // Only "COLLECTED_MS" selects the second page (index 1). Any other value, including null,
        // selects the first page.
        selectedTab.value = if (tab == "COLLECTED_MS") 1 else 0
    }

    init {
        // Runs before the secondary constructor's body, because that constructor first calls the
        // primary one. The two entries give the pager exactly one child per fragment class.
        dataSource.value = listOf(PageItem(), PageItem())
    }

    override fun createChild(id: Long): BaseViewModel {
        return createTabViewModel(id)
    }

    // The first tab lists sheets created by the user, the other one the collected sheets.
    fun createTabViewModel(id: Long): MusicSheetTabListControlViewModel {
        // The !! throws if the id matches no page item in idToItemMap.
        val type = idToItemMap[id]!!
        return when (indexOf2(type)) {
            // Both tab models get the account's userId as it is when the child is created.
            0 -> CreatedByMeMusicSheetTabLCVM(AccountManager.INSTANCE.userId)
            else -> CollectedByMeMusicSheetTabLCVM(AccountManager.INSTANCE.userId)
        }
    }
}
