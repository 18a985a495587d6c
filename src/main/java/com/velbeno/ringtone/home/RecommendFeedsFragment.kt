/*
 * Sets up the recommended feed board once per fragment. If no bindings exist yet, a feed model
 * built from the home tab's url drives the banner and the play guide on the root scroll view. A
 * separate list model drives the sheet list and its pull-to-show-all layout. The feed model's
 * musicSheetList is observed, and each non-null list is copied into the list model's items, which
 * links the two models.
 */
package com.velbeno.ringtone.home

import android.arch.lifecycle.Observer
import android.support.v7.widget.RecyclerView
import android.view.View
import com.kwai.app.ringtone.controlviews.common.ListControlViewModel
import com.kwai.log.biz.setPageName
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.ViewBindingManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.home.board.BoardFragmentBase
import com.velbeno.ringtone.home.controlviews.BannerControlView
import com.velbeno.ringtone.home.controlviews.MusicSheetListControlView
import com.velbeno.ringtone.home.controlviews.PullToShowAllControlView
import com.velbeno.ringtone.home.controlviews.feeds.PlayGuideFeedsControlView
import com.velbeno.ringtone.home.controlviews.feeds.RecommendFeedsListControlViewModel
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView
import com.velbeno.ringtone.widget.PullToShowAllLayout

class RecommendFeedsFragment : BoardFragmentBase() {
    init {
        setPageName("HOME_RECO")
    }

    override fun getLayoutResId(): Int = R.layout.home_feed_recommend

    override fun initContent() {
        // This check keeps repeated initContent calls from binding the views and adding the
        // observer a second time.
        if (ViewBindingManager.of(this).isEmpty()) {
            val recommendFeedsListControlViewModel = RecommendFeedsListControlViewModel(homeTab?.url)
            val musicSheetListControlViewModel: ListControlViewModel<MusicSheet> = ListControlViewModel()
            ViewBindingManager.of(this)
                    .bind(BannerControlView(rootView?.findViewById<View>(R.id.bannersView)!!), recommendFeedsListControlViewModel)
                    .bind(MusicSheetListControlView(rootView?.findViewById<RecyclerView>(R.id.recommendMusicSheetRecyclerView)!!), musicSheetListControlViewModel)
                    .bind(PullToShowAllControlView(rootView?.findViewById<PullToShowAllLayout>(R.id.musicSheetPullToShowLayout)!!), musicSheetListControlViewModel)
                    .bindById(rootView!!.id, PlayGuideFeedsControlView(rootView as AppPullToRefreshScrollView), recommendFeedsListControlViewModel)

            val feedsListControlViewModel: RecommendFeedsListControlViewModel = ViewBindingManager.of(this).getModel(rootView!!.id) as RecommendFeedsListControlViewModel
            feedsListControlViewModel.musicSheetList.observe(this, RecommendSheetsObserver(this))
        }
    }

    private class RecommendSheetsObserver(private val host: RecommendFeedsFragment) : Observer<Any> {
        override fun onChanged(it: Any?) {
            val musicSheets: List<MusicSheet>? = it as List<MusicSheet>?
            if (musicSheets != null) {
                // Looks up the model bound under the RecyclerView's id, which is the list model
                // shared with the pull-to-show-all view. A null list skips this block and leaves
                // its items unchanged.
                val viewModel = ViewBindingManager.of(host).getModel(R.id.recommendMusicSheetRecyclerView) as ListControlViewModel<MusicSheet>
                viewModel.items.value = musicSheets
            }
        }
    }
}
