/*
 * Builds the hot ranking board screen from the shared board_feed_list layout, with the hot banner
 * shown on top. onCreateView inflates the layout and sets the title. It then pairs three views
 * with their view models through LifecycleBinder: the title bar, the refreshable feed list backed
 * by HotBoardListControlViewModel with both like flags on, and the bottom player bar. The title
 * bar model is attached to the fragment only after all bindings exist.
 */
package com.velbeno.ringtone.home.board

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.kwai.app.common.BaseFragment
import com.kwai.app.component.music.controlviews.BottomPlayerBarControlViewModel
import com.kwai.app.ringtone.controlviews.common.SimpleTitleBarControlViewModel
import com.kwai.app.ringtone.controlviews.common.TitleBarControlView
import com.kwai.log.biz.PageLogger
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.LifecycleBinder
import com.velbeno.ringtone.home.controlviews.BottomPlayerBarView
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView
import com.velbeno.utility.DisplayUtils

class HotBoardFragment : BaseFragment()  {
    lateinit var rootView: View
    lateinit var topImageView: ImageView

    init {
        // Logs this page as KWAI_TIKTOK_LIST, the same ranking that HotBoardListControlViewModel
        // requests.
        PageLogger.bindPage(this, "KWAI_TIKTOK_LIST")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The returned root must stay unattached here, because the fragment adds it to container.
        rootView = inflater.inflate(R.layout.board_feed_list, container, false)
        topImageView = rootView.findViewById(R.id.topImageView)
        topImageView.setImageResource(R.drawable.board_hot)
        topImageView.visibility = View.VISIBLE


        val titleBarControlViewModel = SimpleTitleBarControlViewModel()
        titleBarControlViewModel.title.setValue(getString(R.string.hot_board))
        LifecycleBinder.of(this)
            .bind(TitleBarControlView(rootView.findViewById(R.id.titleBarView)),
                titleBarControlViewModel)
            .bind(
                BoardFeedsListControlViewModel(rootView.findViewById<View>(R.id.refreshScrollView) as AppPullToRefreshScrollView, true, true),
                HotBoardListControlViewModel()
            )
            .bind(BottomPlayerBarView(rootView.findViewById(R.id.playerRootView), DisplayUtils.dip2px(activity, 50F)), BottomPlayerBarControlViewModel())
        titleBarControlViewModel.attachToFragment(this)
        return rootView
    }
}
