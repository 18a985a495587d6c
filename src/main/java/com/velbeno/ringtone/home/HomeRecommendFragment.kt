/*
 * Inflates the recommend layout and binds a boards view, then a feeds view chained from that
 * binding, both wrapping the same pull-to-refresh root.
 */
package com.velbeno.ringtone.home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.log.biz.setPageName
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.BinderRegistry
import com.velbeno.mvvm.EmptyViewModel
import com.velbeno.ringtone.home.controlviews.HomeBoardsView
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsPageControlView
import com.velbeno.ringtone.home.controlviews.feeds.RecommendFeedsListControlViewModel
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

open class HomeRecommendFragment : Fragment() {
  init {
    // Runs at construction, before any lifecycle callback.
    setPageName("HOME_RECO")
  }

  /**
   * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
   */
  lateinit var rootView: AppPullToRefreshScrollView

  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    // The cast throws if the layout's root type changes.
    rootView = inflater.inflate(R.layout.home_feed_recommend, container, false) as AppPullToRefreshScrollView
    // The feeds binding is made on the result of the boards binding, not on the registry directly.
    BinderRegistry.getInstance(this).let { registry ->
      registry.bind(HomeBoardsView(rootView), EmptyViewModel()).let { binding ->
        binding.bind(PlayableFeedsPageControlView(rootView), RecommendFeedsListControlViewModel())
      }
    }
    return rootView
  }
}
