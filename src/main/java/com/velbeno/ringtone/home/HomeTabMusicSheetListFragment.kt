/*
 * Shows the music sheets of one home tab in a two-column grid, using a HomeTab passed in the
 * "home_tab" argument. That tab's type names the page, and its url is passed to the request.
 * createRequest fetches sheets for the current user with the list's next cursor and delivers them
 * on the main thread. Automatic logging is turned off, and onBindItem logs each item it binds
 * instead.
 */
package com.velbeno.ringtone.home

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.common.rx.utils.RxDelay
import com.kwai.log.biz.getPageName
import com.kwai.log.biz.setAutoLogEnable
import com.kwai.log.biz.setPageName
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.HomeTab
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.log.musicsheet.logListItemShow
import com.velbeno.ringtone.musicsheet.MusicSheetItemControlView
import com.velbeno.ringtone.musicsheet.MusicSheetItemControlViewModel
import com.velbeno.ringtone.recyclerfragment.GridLayoutRecyclerFragment
import com.velbeno.utility.ScreenUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeTabMusicSheetListFragment :
    GridLayoutRecyclerFragment<MusicSheet, MusicSheetItemControlViewModel, MusicSheetItemControlView>() {
    private var homeTab: HomeTab? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing or is not a HomeTab, homeTab stays null. The page name then
        // becomes "HOME_TAB_null", and the request is sent with an empty url.
        homeTab = arguments?.get("home_tab") as? HomeTab
        this.setPageName("HOME_TAB_${homeTab?.type}")
        // Automatic logging is off because onBindItem reports item impressions itself.
        this.setAutoLogEnable(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        super.setupRecyclerView(recyclerView)
        val contentPadding = ScreenUtils.dp2px(recyclerView.context, 8f)
        // Gives 8 dp horizontal padding and none vertically; the grid item margins below add
        // another 8 dp on each side.
        recyclerView.setPadding(contentPadding, 0, contentPadding, 0)
    }

    override fun createRequest(listVM: PageListControlViewModel2<MusicSheetItemControlViewModel, MusicSheet>): Observable<*> {
        // Requests pages of 30 sheets for the logged-in user id, starting at listVM.nextCursor.
        // The call is passed through RxDelay.delay with 1000L, unwrapped by ModelUnwrapper, run on
        // the io scheduler and observed on the main thread.
        return RxDelay.delay(
            ApiServiceManager.getApiService()
                .fetchUserMusicSheets(
                    homeTab?.url ?: "",
                    AccountManager.getInstance().userId,
                    listVM.nextCursor,
                    30
                ), 1000L
        )
            .map(ModelUnwrapper())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getSpanCount(): Int {
        return 2
    }

    override fun getLeftMargin(): Int {
        return ScreenUtils.dp2px(getRecyclerView().context, 8f)
    }

    override fun getRightMargin(): Int {
        return ScreenUtils.dp2px(getRecyclerView().context, 8f)
    }

    override fun isTitleBarVisible(): Boolean = false

    override fun shouldHandleTitleBar(titleBarControlViewModel: SimpleTitleBarControlViewModel): Boolean {
        return false
    }

    override fun onBindItem(itemCV: MusicSheetItemControlView, itemVM: MusicSheetItemControlViewModel) {
        super.onBindItem(itemCV, itemVM)
        try {
            // A null item makes the !! throw; that error, and any error from logging, is caught
            // and printed, so a logging failure never stops the item from being bound.
            logListItemShow(
                itemVM.item!!,
                getPageName(),
                pageListViewModel().llsid,
                pageListViewModel().indexOfItem(itemVM.item),
                arguments
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports load-more as disabled, so the list does not ask for further pages beyond the first
     * request.
     */
    override fun isLoadMoreEnabled(): Boolean = false

    override fun createItemViewModel(item: MusicSheet): MusicSheetItemControlViewModel {
        return MusicSheetItemControlViewModel(item)
    }

    override fun createItemView(parent: ViewGroup, viewType: Int): MusicSheetItemControlView {
        return MusicSheetItemControlView(parent)
    }
}
