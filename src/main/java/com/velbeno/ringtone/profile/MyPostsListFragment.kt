/*
 * Builds the my-posts screen. onCreateView inflates frag_my_posts_list and stores it in rootView.
 * onViewCreated sets the title from the my_post string and binds the title bar, the feed list and
 * the player bar to their view models. The list is the ListViewControl alias built with flags true
 * and false. It differs from the likes screen's first flag and uses
 * ProfileFeedsListControlViewModel given null.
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
import com.velbeno.ringtone.home.board.BoardFeedsListControlViewModel as ListViewControl
import com.velbeno.ringtone.home.controlviews.PlayerBarControlView
import com.velbeno.ringtone.profile.controlviews.ProfileFeedsListControlViewModel
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.ViewUtils

class MyPostsListFragment : RightInFrameFragment() {
    init {
        // Logged by PageLogger under MY_RINGTONE_LIST from construction onward.
        PageLogger.attach(this, "MY_RINGTONE_LIST")
    }

    /**
     * Filled by onCreateView and read by onViewCreated, which the fragment lifecycle calls in that
     * order.
     */
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.frag_my_posts_list, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Player bar height in pixels, from 50 dp at the activity's display density.
        val playerBarHeight = ViewUtils.dpToPx(activity, 50f)

        // 设置标题部分
        val titleViewModel = SimpleTitleBarControlViewModel()
        titleViewModel.title.value = ResourceUtils.getString(R.string.my_post)

        val fragment: Fragment = this;
        // The fragment is passed as the binding owner; the three view/view-model pairs are
        // registered in chained order.
        ViewBindingManager.of(fragment)
                .bind(TitleBarPresenter(rootView.findViewById(R.id.titleBarView)), titleViewModel)
                .bind(ListViewControl(rootView.findViewById(R.id.refreshScrollView), true, false), ProfileFeedsListControlViewModel(null))
                .bind(PlayerBarControlView(rootView.findViewById(R.id.playerRootView), playerBarHeight), BottomPlayerBarControlViewModel())

        titleViewModel.attachToFragment(fragment)
    }
}
