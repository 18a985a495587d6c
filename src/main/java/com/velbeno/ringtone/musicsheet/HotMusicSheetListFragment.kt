/*
 * Shows hot music sheets in a grid under a titled bar. requestPage fetches 30 sheets per page,
 * starting at the list view model's nextCursor(). Each sheet is wrapped in a
 * MusicSheetItemControlViewModel and drawn by a MusicSheetItemControlView. Every bind logs an item
 * show with the list's LLSID and the sheet's index. Unlike the tab view models, this request has
 * no error fallback, so failures reach the page list.
 */
package com.velbeno.ringtone.musicsheet

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.common.rx.utils.withMinDelay
import com.kwai.log.biz.setPageName
import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.log.musicsheet.logListItemShow
import com.velbeno.ringtone.recyclerfragment.GridLayoutRecyclerFragment
import com.velbeno.ringtone.response.MusicSheetListResponse
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.ViewUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HotMusicSheetListFragment: GridLayoutRecyclerFragment<MusicSheet, MusicSheetItemControlViewModel, MusicSheetItemControlView>() {
    init {
        // The page name is set in init, so it is in place before any lifecycle callback or log
        // call made by the fragment.
        setPageName("MUSIC_SHEET_HOT")
    }

    override fun shouldShowTitleBar(titleBarVM: SimpleTitleBarControlViewModel): Boolean {
        // The title is written here as a side effect, before the bar is confirmed as shown.
        titleBarVM.title.value = ResourceUtils.getString(R.string.hot_music_sheet)
        return true
    }

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        super.setupRecyclerView(recyclerView)
        // Only the sides get 8dp padding, with top and bottom left at 0.
        val paddingH = ViewUtils.dip2px(recyclerView.context, 8f)
        recyclerView.setPadding(paddingH, 0, paddingH, 0)
    }

    override fun getHorizontalSpacing(): Int {
        return ViewUtils.dip2px(recyclerView.context, 8f)
    }

    override fun getVerticalSpacing(): Int {
        return ViewUtils.dip2px(recyclerView.context, 8f)
    }

    override fun bindTitleBar(): Int {
        return 2
    }

    override fun requestPage(listVM: PageListControlViewModel2<MusicSheetItemControlViewModel, MusicSheet>): Observable<out CursorResponse<MusicSheet>> {
        // withMinDelay sits before map here, and the unwrapper's type is given explicitly because
        // no fallback response fixes it.
        return ApiServiceManager.getApiService().getHotMusicSheets(listVM.nextCursor(), 30)
                .withMinDelay(500L)
                .map(ModelUnwrapper<MusicSheetListResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun createItemView(vg: ViewGroup, viewType: Int): MusicSheetItemControlView {
        return MusicSheetItemControlView(vg)
    }

    override fun createViewModel(item: MusicSheet): MusicSheetItemControlViewModel {
        return MusicSheetItemControlViewModel(item)
    }

    override fun bindItem(itemCV: MusicSheetItemControlView, itemVM: MusicSheetItemControlViewModel) {
        super.bindItem(itemCV, itemVM)
        // This assumes every bound view model carries an item, and indexOf2 supplies the sheet's
        // position for the show log.
        itemVM.item!!.logListItemShow(this, listControlViewModel.getLLSID(), listControlViewModel.indexOf2(itemVM.item!!), arguments)
    }
}

// The search page opens the hot sheets under this name.
typealias MusicSheetDialog = HotMusicSheetListFragment
