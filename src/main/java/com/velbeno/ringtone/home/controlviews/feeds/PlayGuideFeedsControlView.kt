/*
 * Shows the feeds list inside a pull-to-refresh scroll view, whose PullRefreshHelper is passed up
 * as the refresh target. Setup moves the guide animation into the recycler container, then sets a
 * vertical layout manager and spacing and attaches the recycler to the scroll view. Touch on the
 * scroll view is turned off while the list loads. When the first row is bound for a user who is
 * not logged in and has not seen the guide, a looping Lottie animation is shown over that row. It
 * is dismissed after six seconds or on the first touch, and a stored preference flag keeps it from
 * being shown again. Like counts are hidden on rows.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.velbeno.ringtone.PreferenceHelper as AppPreferences
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.ringtone.controlviews.common.RefreshableListControlViewModel
import com.kwai.app.ringtone.controlviews.common.SafeLinearLayoutManager
import com.kwai.kt.extensions.toPixels
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.recyclerfragment.ListSpacingDecoration
import com.velbeno.ringtone.refresh.PullRefreshHelper
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

@Suppress("LeakingThis")
class PlayGuideFeedsControlView(pageRootView: AppPullToRefreshScrollView) :
        FeedsListControlView(
                pageRootView.findViewById(R.id.tipsRecyclerViewContainer),
                PullRefreshHelper(pageRootView)
        ) {

    private var scrollView: AppPullToRefreshScrollView
    private var playGuideView: LottieAnimationView

    init {
        scrollView = pageRootView
        val tipsRecyclerViewContainer: AppTipsRecyclerViewContainer = pageRootView.findViewById(R.id.tipsRecyclerViewContainer)
        playGuideView = pageRootView.findViewById(R.id.playGuideView)
        // Removing the view and adding it again makes the guide the container's last child, so it
        // is drawn above the list.
        tipsRecyclerViewContainer.removeView(playGuideView)
        tipsRecyclerViewContainer.addView(playGuideView)
        val recyclerView = tipsRecyclerViewContainer.recyclerView
        var layoutManager = SafeLinearLayoutManager(pageRootView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(ListSpacingDecoration(pageRootView.resources.getDimensionPixelSize(R.dimen.common_divider_height)))
        recyclerView.layoutManager = layoutManager
        pageRootView.attachRecyclerView(recyclerView)

    }

    override fun bindViewModel(model: BaseViewModel) {
        val listViewModel = model as RefreshableListControlViewModel<*>
        super.bindViewModel(listViewModel)
        // The scroll view takes no touches while loading is true, and the value must be non-null.
        listViewModel.loading.observe(lifecycleOwner, Observer { loading ->
            scrollView.touchEnabled = !loading!!
        })
    }

    override fun createItemViewModel(group: ViewGroup, viewType: Int): ListItemViewModel<PlayableItem<RingtoneFeed>> {
        return createFeedItemViewModel(group, viewType)
    }

    override fun createFeedItemViewModel(group: ViewGroup, viewType: Int): FeedItemControlViewModel {
        val feedItemControlViewModel = super.createFeedItemViewModel(group, viewType)
        // Hidden when the view model is created and again in bindItem, so every bound row hides
        // the like count.
        feedItemControlViewModel.likeCountVisible.value = false
        return feedItemControlViewModel
    }

    override fun bindItem(itemCV: ViewPresenter<out ListItemViewModel<PlayableItem<RingtoneFeed>>, out View>, itemVM: ListItemViewModel<PlayableItem<RingtoneFeed>>) {
        super.bindItem(itemCV, itemVM)
        val feedItemViewModel = itemVM as FeedItemControlViewModel
        feedItemViewModel.likeCountVisible.value = false
        // The guide is considered only for position 0, when it is not already visible, no account
        // is logged in, and the guideShownKey flag is not set.
        val position = itemVM.position.value
        // 仅在首项、未登录且未显示过引导时显示引导
        if (position!=null && position== 0 && playGuideView.visibility != View.VISIBLE &&
                !AccountManager.getInstance().hasLogin() && !AppPreferences.getInstance().getBoolean(guideShownKey)) {
            // Posted so the code runs after layout, when child 0 exists and has a height.
            recyclerView.post {
                val layoutParams = playGuideView.layoutParams as RelativeLayout.LayoutParams
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1)
                val childAt = recyclerView.getChildAt(0)

                // Puts the guide around the middle of the first row. With a row height of 300 px
                // the margin is 150 minus toPixels(21f).
                layoutParams.topMargin = (childAt.height * 1.0f / 2).toInt() - toPixels(21f)
                playGuideView.visibility = View.VISIBLE
                playGuideView.setAnimation(R.raw.play_guider)
                playGuideView.repeatCount = LottieDrawable.INFINITE
                playGuideView.playAnimation()
                // Scrolling stays off while the guide is on screen.
                scrollView.touchEnabled = false
                var appPreferences = AppPreferences.getInstance()
                // The flag is saved as soon as the guide appears, so the guide is not shown again
                // however it is dismissed.
                appPreferences.putBoolean(guideShownKey, true)

                // After 6000 ms this clears the guide, but only if a touch has not already done
                // so. It also removes the touch listener and turns touch back on.
                recyclerView.postDelayed({
                    if (playGuideView.visibility == View.VISIBLE) {
                        playGuideView.visibility = View.GONE
                        playGuideView.cancelAnimation()
                        scrollView.dispatchTouchEventListener = null
                        scrollView.touchEnabled = true
                    }
                }, 6000)
                // The first dispatched touch hides the guide, removes this listener, turns touch
                // back on and returns true from shouldConsume.
                scrollView.dispatchTouchEventListener = object : AppPullToRefreshScrollView.DispatchTouchEventListener {
                    override fun shouldConsume(): Boolean {
                        playGuideView.visibility = View.GONE
                        playGuideView.cancelAnimation()
                        scrollView.dispatchTouchEventListener = null
                        scrollView.touchEnabled = true
                        return true
                    }
                }
            }
        }
    }

    companion object GuideCompanion{
        /**
         * Preference key for the flag that records that the guide has been shown.
         */
        private var guideShownKey = "has_show_click_guider"
    }
}
