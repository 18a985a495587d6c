/*
 * Shows a user's profile screen: a pull-to-zoom header above a three-tab pager, with a bottom
 * player bar. onCreateView creates pullToZoomContainer and pullToZoomRefreshable, which
 * onViewCreated and the tab factories then use, so those lateinit fields are valid only after it
 * runs. The user is read from the "user" argument, and each successful fetch overwrites that
 * argument before the pager list is re-published for the tabs. sheetCount is shared state: it is
 * seeded from the profile, moved by event consumers and read by MusicSheetTab.
 */
package com.velbeno.ringtone.profile

import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.kwai.app.common.SwipeDismissFragment
import com.kwai.app.common.utils.DisposableUtils
import com.kwai.app.common.utils.EventBus
import com.kwai.app.common.utils.StatusBarUtils
import com.kwai.app.common.utils.findView
import com.kwai.app.common.utils.subscribeSafely
import com.kwai.app.component.music.controlviews.BottomPlayerBarControlViewModel
import com.kwai.app.ringtone.controlviews.common.viewpager.TabLayoutControlView
import com.kwai.app.ringtone.controlviews.common.viewpager.ViewPagerControlViewModel
import com.kwai.log.biz.setPageName
import com.kwai.loadmore.RefreshController
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.fragmentArguments
import com.kwai.kt.extensions.rxLifecycle
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.home.controlviews.HomePlayerBarControlView
import com.velbeno.ringtone.home.controlviews.my.AvatarBlurBgControlView
import com.velbeno.ringtone.home.controlviews.my.MyProfileBgControlViewModel
import com.velbeno.ringtone.profile.log.ProfileBundles
import com.velbeno.ringtone.profile.controlviews.AvatarBlurBgControlView as MusicSheetTabControlView
import com.velbeno.ringtone.profile.controlviews.UserProfileHeaderPresenter as ProfileRootControlView
import com.velbeno.ringtone.profile.controlviews.ProfileViewPagerControlView
import com.velbeno.ringtone.profile.controlviews.UserProfileControlViewModel
import com.velbeno.ringtone.profile.controlviews.UserProfileHeaderControlView
import com.velbeno.ringtone.profile.util.ProfileStub
import com.velbeno.ringtone.profile.util.ProfileUtils
import com.velbeno.ringtone.refresh.SlideRefreshHelper
import com.velbeno.ringtone.widget.AppPullToZoomContainer
import com.velbeno.utility.DisplayUtils

class UserProfileFragment : SwipeDismissFragment() {

    companion object {}

    private val stickyTabLayoutWrapper by findView<View>(R.id.stickyTabLayoutWrapper)

    private lateinit var rootView: LinearLayout

    /**
     * This reads the arguments on every access rather than caching, so once a fetched profile is
     * stored under "user", later reads and getUserOf return it; the !! throws if the argument is
     * absent.
     */
    private val user get() = fragmentArguments().getArgument<UserProfile>("user")!!

    internal lateinit var pullToZoomContainer: AppPullToZoomContainer
    internal lateinit var profileCVM: UserProfileControlViewModel
    internal lateinit var pullToZoomRefreshable: SlideRefreshHelper
    /**
     * Created together with the fragment, so consumers and tab factories can reach it before
     * onViewCreated has finished.
     */
    internal val viewPagerViewModel = ViewPagerControlViewModel()

    // 歌单数
    internal var sheetCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.frag_other_user_center, container, false) as LinearLayout
        // The layout must hold the AppPullToZoomContainer as the root's first child, or this cast
        // throws.
        pullToZoomContainer = rootView.getChildAt(0) as AppPullToZoomContainer
        pullToZoomRefreshable = SlideRefreshHelper(pullToZoomContainer)

        setPageName("USER_PROFILE")
        // Merges the bundle built from the user into the existing arguments; when arguments is
        // null, nothing is built or added.
        arguments?.putAll(ProfileBundles.createBundle(user))
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        StatusBarUtils.setFullscreenLayout(StatusBarUtils.enableStatusBarPadding(this))

        val viewPager = rootView.findViewById<RecyclerViewPager>(R.id.recyclerViewPager)

        val userId = user.userId

        profileCVM = UserProfileControlViewModel(userId)

        // Example: 3 own sheets and 2 favourite sheets start the count at 5.
        sheetCount = user.count.musicSheetCount.toInt() + user.count.favoriteMusicSheetCount.toInt()

        // bindToLifecycle ends both subscriptions at the matching lifecycle event, so the
        // consumers stop changing sheetCount after the fragment goes away.
        EventBus.observe(ProfileUtils::class.java).compose(rxLifecycle().bindToLifecycle()).subscribeSafely(IncrementCountConsumer(this))
        EventBus.observe(ProfileStub::class.java).compose(rxLifecycle().bindToLifecycle()).subscribeSafely(DecrementCountConsumer(this))

        // 用观察者模式监听切页
        viewPagerViewModel.selectedPosition.observe(this, TabSelectedObserver(this))

        // This add order fixes positions 0, 1 and 2, which TabSelectedObserver maps to post, like
        // and ms; the !! needs the view model to start with a non-null list.
        viewPagerViewModel.items.value!!.apply {
            add(RingtonesTab(this@UserProfileFragment))
            add(LikesTab(this@UserProfileFragment))
            add(MusicSheetTab(this@UserProfileFragment))
        }

        // Both TabLayoutControlViews drive the same viewPager and view model, one through
        // tabLayout and one through stickyTabLayout, so they always show the same selection.
        controlViewProvider.bind(UserProfileHeaderControlView(pullToZoomContainer), profileCVM)
            .bind(ProfileViewPagerControlView(pullToZoomContainer), viewPagerViewModel)
            .bind(TabLayoutControlView(rootView.findViewById(R.id.stickyTabLayout), viewPager), viewPagerViewModel)
            .bind(TabLayoutControlView(rootView.findViewById(R.id.tabLayout), viewPager), viewPagerViewModel)
            .bind(ProfileRootControlView(rootView), profileCVM)
            .bind(HomePlayerBarControlView(rootView.findViewById(R.id.playerRootView), DisplayUtils.dpToPx(activity, 50f)), BottomPlayerBarControlViewModel())

        // When the signed-in account owns this profile, MyProfileBgControlViewModel backs the
        // background; otherwise MusicSheetTabControlView is bound to profileCVM.
        if (AccountManager.current().userId == user.userId) {
            controlViewProvider.bind(AvatarBlurBgControlView(rootView), MyProfileBgControlViewModel())
        } else {
            controlViewProvider.bind(MusicSheetTabControlView(rootView), profileCVM)
        }

        // On success, the fetched profile replaces the "user" argument, and the pager list is
        // reassigned to itself so observers of items rebuild and the tab titles re-read counts
        // through getUserOf; failures go to ErrorToastConsumer.
        val retryCallback = RefreshController.RetryCallback {
            val disposable = profileCVM.fetchProfile()
                .compose(rxLifecycle().bindToLifecycle())
                .subscribe({ response: UserProfileResponse ->
                    fragmentArguments().setArgument("user", response.userProfile)
                    viewPagerViewModel.items.value!!.apply {
                        viewPagerViewModel.items.value = this
                    }
                }, ErrorToastConsumer(activity))
            // The subscription already ends through bindToLifecycle, so the returned Disposable is
            // passed to DisposableUtils.ignore rather than stored.
            DisposableUtils.ignore(disposable)
        }
        pullToZoomRefreshable.setRetryCallback(retryCallback)
        // The callback is registered as the refresh retry action and also run once here, so the
        // first load and later retries use the same fetch.
        retryCallback.onRetry()
    }

    /**
     * 让子 tab 的 RecyclerView 滑动时保证 TabLayout 粘在顶部
     */
    internal fun scrollToStickyTop(view: RecyclerView) {
        view.scrollToPosition(0)
        // This is the root scroll at which the list's offset in the container lines up with the
        // bottom of the sticky tab wrapper; for example, an offset of 900 and a wrapper bottom of
        // 200 give 700.
        val scrollY = pullToZoomContainer.getScrollOffsetOf(view) - stickyTabLayoutWrapper.bottom
        // The root only ever moves up: from 750 it moves to 700, and from 600 it stays put.
        if (rootView.scrollY > scrollY) {
            rootView.scrollTo(0, scrollY)
        }
    }

    /**
     * Gives the tab classes the user backed by the arguments; each call reads the arguments again.
     */
    internal fun getUserOf(): UserProfile {
        return user
    }

    override fun onDestroy() {
        // ProfileBundles.tab is held outside this fragment, so it is reset to the first tab's key
        // here, or the last selected tab would carry over to the next profile.
        ProfileBundles.tab = "post"
        super.onDestroy()
    }

    internal fun buildTabTitle(titleRes: Int, count: Int?): SpannableString {
        // A count of null or 0 adds nothing; a count of 12 appends " · 12" after the label.
        val countOrEmpty = if (count != null && count != 0) " · $count" else ""
        val title = SpannableString("${activity!!.getString(titleRes)}$countOrEmpty")
        // The bold span covers the whole text, count included.
        title.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return title
    }
}
