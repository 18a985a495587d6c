/*
 * Shows the hot music sheet list as a paged recycler screen. The base fragment calls requestPage
 * for each page, wraps every returned sheet in an item view model and binds it to an item holder,
 * and each bind also logs an exposure for that sheet with the list's llsid and position.
 */
package com.velbeno.ringtone.musicsheet

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.common.rx.utils.delayItems
import com.kwai.log.biz.setLogPageName
import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.response.ResponseMapper
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.recyclerfragment.RecyclerListFragment
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.ViewUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MusicSheetHotFragment : RecyclerListFragment() {
  /**
   * Names the page for logging as soon as the fragment is constructed, before any view exists.
   */
  init {
    setLogPageName("MUSIC_SHEET_HOT")
  }

  override fun createViewModel(item: Any): BaseViewModel {
    return MusicSheetItemControlViewModel(item as MusicSheet)
  }

  /**
   * Runs on every bind, including rebinds when scrolling back; reportItemShow sends the show event
   * only once per sheet id but records exposure each time.
   */
  override fun bindItem(itemCV: BaseControlView, itemVM: BaseViewModel) {
    super.bindItem(itemCV as MusicSheetItemHolder, itemVM as MusicSheetItemControlViewModel)
    val item = itemVM.item!!
    item.reportItemShow(listViewModel.llsid, listViewModel.indexOfItem(itemVM.item), arguments)
  }

  override fun createItemView(vg: ViewGroup): BaseControlView {
    return MusicSheetItemHolder(vg)
  }

  override fun configureTitleBar(titleBarControlViewModel: SimpleTitleBarControlViewModel): Boolean {
    titleBarControlViewModel.title.value = ResourceUtils.getString(R.string.hot_music_sheet)
    return true
  }

  override fun setupRecyclerView(recyclerView: RecyclerView) {
    super.setupRecyclerView(recyclerView)
    // The list gets 8dp horizontal padding here, and each item gets another 8dp at start and end
    // from the two methods below.
    val padding = ViewUtils.dpToPx(recyclerView.context, 8f)
    recyclerView.setPadding(padding, 0, padding, 0)
  }

  override fun itemPaddingStart(): Int {
    return ViewUtils.dpToPx(recyclerView.context, 8f)
  }

  override fun itemPaddingEnd(): Int {
    return ViewUtils.dpToPx(recyclerView.context, 8f)
  }

  override fun requestPage(listVM: PageListControlViewModel2<*, *>): Observable<out CursorResponse<MusicSheet>> {
    // Asks for 30 sheets from the list's current cursor, fetches off the main thread and delivers
    // the result on it.
    return ApiManager.apiService.getHotMusicSheets(listVM.cursor, 30)
        .delayItems(500)
        .map(ResponseMapper())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
  }
}
