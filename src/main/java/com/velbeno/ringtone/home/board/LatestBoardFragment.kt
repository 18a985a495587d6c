/*
 * Builds the latest ringtones board from the shared board_feed_list layout. Unlike the DJ and hot
 * boards, it hides the top banner image and passes false for both like flags, so feed items get
 * likeCountVisible and likeNormalVisible set to false on each bind. Otherwise onCreateView follows
 * the same order: it sets the title text, makes three LifecycleBinder pairs for the title bar, the
 * list with LatestBoardListControlViewModel and the bottom player bar, and then attaches the title
 * bar model to the fragment.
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

class LatestBoardFragment : BaseFragment() {
    lateinit var rootView: View
    lateinit var topImageView: ImageView

    init {
        // Logs this page as LATEST_LIST at construction.
        PageLogger.bindPage(this, "LATEST_LIST")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.board_feed_list, container, false)
        topImageView = rootView.findViewById(R.id.topImageView)
        // GONE rather than INVISIBLE, so the hidden banner also takes no space in the layout.
        topImageView.visibility = View.GONE


        val titleBarControlViewModel = SimpleTitleBarControlViewModel()
        titleBarControlViewModel.title.setValue(getString(R.string.recent_board))
        LifecycleBinder.of(this)
            .bind(TitleBarControlView(rootView.findViewById(R.id.titleBarView)),
                titleBarControlViewModel)
            .bind(
                BoardFeedsListControlViewModel(rootView.findViewById<View>(R.id.refreshScrollView) as AppPullToRefreshScrollView, false, false),
                LatestBoardListControlViewModel()
            )
            .bind(BottomPlayerBarView(rootView.findViewById(R.id.playerRootView), DisplayUtils.dip2px(activity, 50F)), BottomPlayerBarControlViewModel())
        titleBarControlViewModel.attachToFragment(this)
        return rootView
    }
}
