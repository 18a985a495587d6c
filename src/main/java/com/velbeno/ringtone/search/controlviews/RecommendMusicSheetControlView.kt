/*
 * Shows recommended music sheets as a two-column grid in a RecyclerView that never scrolls
 * vertically by itself. On binding it subscribes to the model's recommendation request, tied to
 * the owner's lifecycle. Each response replaces the model's dataSource. Items are built by
 * createControlView, and each bound item logs a show event with its position in the current
 * dataSource.
 */
package com.velbeno.ringtone.search.controlviews

import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.v2.ListControlView
import com.kwai.common.rx.utils.RxDisposables
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.log.musicsheet.logListItemShow
import com.velbeno.ringtone.musicsheet.MusicSheetItemControlView
import com.velbeno.ringtone.musicsheet.MusicSheetItemControlViewModel
import com.velbeno.ringtone.recyclerfragment.GridSpacingDecoration as GridSpacingItemDecoration
import com.velbeno.ringtone.response.MusicSheetListResponse
import com.velbeno.ringtone.search.controlviews.model.RecommendMusicSheetListControlViewModel
import com.velbeno.utility.ScreenUtils
import io.reactivex.functions.Consumer

class RecommendMusicSheetControlView(inputView: RecyclerView) : ListControlView<MusicSheet, MusicSheetItemControlViewModel, MusicSheetItemControlView, RecommendMusicSheetListControlViewModel>() {

  override val recyclerView: RecyclerView = inputView

  /**
   * spanCount feeds both the grid's column count and the spacing decoration, so the columns and
   * their gaps stay in step.
   */
  private val spanCount = 2

  init {
    recyclerView.layoutManager = object : GridLayoutManager(recyclerView.context, spanCount) {
      // Returning false stops the grid from scrolling vertically, and with nested scrolling turned
      // off as well, scroll gestures are left to the views around it.
      override fun canScrollVertically(): Boolean {
        return false
      }
    }
    recyclerView.addItemDecoration(GridSpacingItemDecoration(ScreenUtils.dip2px(recyclerView.context, 8.0f), ScreenUtils.dip2px(recyclerView.context, 8.0f), spanCount))
    recyclerView.isNestedScrollingEnabled = false
    recyclerView.isFocusable = false
  }

  override fun createRootView(): View {
    return recyclerView
  }

  override fun createControlView(parent: ViewGroup, i: Int): MusicSheetItemControlView {
    return MusicSheetItemControlView(parent)
  }

  override fun onBindItem(itemCV: MusicSheetItemControlView, itemVM: MusicSheetItemControlViewModel, position: Int) {
    super.onBindItem(itemCV, itemVM, position)
    val sheet = itemVM.item!!
    // The logged position comes from indexOf in the current dataSource, so a sheet equal to an
    // earlier entry reports that earlier index. The !! operators and the Fragment cast require a
    // bound view model and a fragment as lifecycle owner.
    sheet.logListItemShow(fragment!!, "", viewModel!!.dataSource.value.indexOf(itemVM.item), (lifecycleOwner as Fragment).arguments)
  }

  override fun onBindViewModel(vm: RecommendMusicSheetListControlViewModel) {
    super.onBindViewModel(vm)
    // The request is bound to the owner's lifecycle through bindToLifecycle, and its disposable is
    // registered with RxDisposables; errors go to an ErrorConsumer built with the activity.
    RxDisposables.add(
        vm.getRecommendMusicSheets().compose(ownerRxLifecycleProvider.bindToLifecycle<MusicSheetListResponse>())
        .subscribe(MusicSheetResponseConsumer(vm), ErrorConsumer(fragmentActivity)))
  }

  class MusicSheetResponseConsumer(val vm: RecommendMusicSheetListControlViewModel) : Consumer<MusicSheetListResponse> {
    override fun accept(respond: MusicSheetListResponse) {
      applyResponse(respond)
    }

    fun applyResponse(respond: MusicSheetListResponse) {
      // Each response replaces the whole list rather than appending to it.
      vm.dataSource.value = respond.list
    }
  }
}
