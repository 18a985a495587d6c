/*
 * Wires three home banner views so a tap logs an analytics event and opens the matching board
 * fragment. The views are looked up when the binder is built, and the listeners are attached only
 * in onBindComplete. Each click casts rootView.context to FragmentActivity, so the view must be
 * inflated with that activity as its context, not a wrapper around it.
 */
package com.velbeno.ringtone.home.controlviews

import android.support.v4.app.FragmentActivity
import android.view.View
import com.kwai.data.analytics.AnalyticsTracker
import com.kwai.kt.extensions.findView
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewBinder
import com.velbeno.ringtone.home.board.DjBoardFragment
import com.velbeno.ringtone.home.board.HotBoardFragment
import com.velbeno.ringtone.home.board.LatestBoardFragment

class HomeBoardsView(rootView: View) : ViewBinder<BaseViewModel, View>(rootView) {
  private val hotBoardView = findView<View>(R.id.hotBoardView)
  private val recentBoardView = findView<View>(R.id.recentBoardView)
  private val djBoardView = findView<View>(R.id.djBoardView)

  override fun onBindComplete() {
    hotBoardView.setOnClickListener {
      AnalyticsTracker.logEvent("RECO_HOT_BANNER")
      val fragment = HotBoardFragment()
      fragment.show(rootView.context as FragmentActivity)
    }

    recentBoardView.setOnClickListener {
      AnalyticsTracker.logEvent("RECO_NEW_BANNER")
      val fragment = LatestBoardFragment()
      fragment.show(rootView.context as FragmentActivity)
    }

    djBoardView.setOnClickListener {
      AnalyticsTracker.logEvent("RECO_DJ_BANNER")
      val fragment = DjBoardFragment()
      fragment.show(rootView.context as FragmentActivity)
    }
  }

}
