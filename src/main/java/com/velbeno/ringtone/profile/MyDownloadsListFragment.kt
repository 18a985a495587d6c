/*
 * Builds the my-download screen. onCreateView inflates the shared frag_my_posts_list layout into
 * rootView. onViewCreated then finds the title bar, refresh scroll view and player bar by id and
 * pairs each with its view model through ViewBindingManager. The list uses a
 * FeedsRefreshControlView fed by DownloadFeedsListControlViewModel.
 */
package com.velbeno.ringtone.profile

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.component.music.controlviews.BottomPlayerBarControlViewModel
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.log.biz.PageLogger
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.mvvm.ViewBindingManager
import com.velbeno.ringtone.R
import com.velbeno.ringtone.home.controlviews.PlayerBarControlView
import com.velbeno.ringtone.profile.controlviews.DownloadFeedsListControlViewModel
import com.velbeno.ringtone.profile.controlviews.FeedsRefreshControlView
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.ViewUtils

class MyDownloadsListFragment : RightInFrameFragment() {
    init {
        // Registers this page with PageLogger under MY_DOWNLOAD as soon as the fragment is
        // constructed.
        PageLogger.attach(this, "MY_DOWNLOAD")
    }

    /**
     * Set only in onCreateView, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false keeps the view out of container, because the fragment framework adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.frag_my_posts_list, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bottom player bar height: 50 dp turned into pixels for the current activity.
        val playerBarHeight = ViewUtils.dpToPx(activity, 50f)

        // 设置标题部分
        val titleViewModel = SimpleTitleBarControlViewModel()
        titleViewModel.title.value = ResourceUtils.getString(R.string.my_download)

        val fragment: Fragment = this;
        ViewBindingManager.of(fragment)
                .bind(TitleBarPresenter(rootView.findViewById(R.id.titleBarView)), titleViewModel)
                .bind(FeedsRefreshControlView(rootView.findViewById(R.id.refreshScrollView)), DownloadFeedsListControlViewModel())
                .bind(PlayerBarControlView(rootView.findViewById(R.id.playerRootView), playerBarHeight), BottomPlayerBarControlViewModel())

        titleViewModel.attachToFragment(fragment)
    }
}
