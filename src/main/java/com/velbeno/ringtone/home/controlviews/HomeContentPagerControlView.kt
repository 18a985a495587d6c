/*
 * Drives the home screen's content pager and its tab strip from the view model's tab list,
 * building one fragment per tab on demand and caching it in the view model by index. Tabs load
 * once on bind and reload on each channel-list update event; every load rebinds the adapter and
 * rebuilds the tab strip. Page selection, slide events and the two padding runnables switch
 * between a padded mode, where the title, tab and bottom panels show, and a full-bleed slide mode
 * with zero padding where those panels are hidden through the view model's scrollEnabled value.
 * Each page change cancels pending padding runnables, so only the latest decision applies.
 */
package com.velbeno.ringtone.home.controlviews

import android.arch.lifecycle.Observer
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.velbeno.utility.Log
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.subscribeNext
import com.kwai.log.biz.getPageName
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.ViewPagerEx
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.home.FragmentKey
import com.velbeno.ringtone.home.PageLogBuffer
import com.velbeno.ringtone.pref.channel.ChannelRepository as HomeConfig
import com.velbeno.ringtone.slideFeeds.HomeTabSlideFeedsFragment
import com.velbeno.ringtone.util.DelayShowAble
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ScreenUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

open class HomeContentPagerControlView(private val pageRootView: ViewGroup) :
        BaseControlView<HomeContentPagerControlViewModel, ViewPagerEx>() {

    /**
     * Top padding in normal mode leaves room for the search bar and the tab layout stacked above
     * the pager.
     */
    val nonSlideModePaddingTop: Int by lazy {
        ColorUtils.getDimensionPixelSize(R.dimen.home_search_bar_height) +
                ColorUtils.getDimensionPixelSize(R.dimen.home_tab_layout_height)
    }

    val nonSlideModePaddingBottom: Int by lazy {
        ColorUtils.getDimensionPixelSize(R.dimen.home_bottom_bar_height)
    }

    private val homeTabView: TabLayout by lazy {
        pageRootView.findViewById<TabLayout>(R.id.homeTabLayout)
    }

    private val titlePanelView: View by lazy {
        pageRootView.findViewById<View>(R.id.titlePanelView)
    }

    private val bottomPanelView: View by lazy {
        pageRootView.findViewById<View>(R.id.bottomPanelView)
    }
    private val bottomPlayerContainer: View by lazy {
        pageRootView.findViewById<View>(R.id.bottomPlayerContainer)
    }
    /**
     * Extra bottom padding added to the bottom bar height when padded mode is restored; starts at
     * 0.
     */
    var slidePaddingTop = 0

    /**
     * Restores padded mode and sets scrollEnabled to true, which the observer in onBindViewModel
     * turns into showing the panels.
     */
    private val showPaddingRunnable = Runnable {
        rootView.setPadding(0, nonSlideModePaddingTop, 0, nonSlideModePaddingBottom + slidePaddingTop)
        viewModel?.scrollEnabled?.value = true
    }
    /**
     * Enters slide mode with zero padding and scrollEnabled false, which hides the panels, then
     * tells the current page it entered slide mode if it is a slide feeds fragment.
     */
    private val hidePaddingRunnable = Runnable {
        rootView.setPadding(0, 0, 0, 0)
        viewModel?.scrollEnabled?.value = false
        getOrCreateFragment(rootView.currentItem)?.let {
            if (it is HomeTabSlideFeedsFragment) {
                it.onEnterSlideMode()
            }
        }
    }
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        // Previously selected page, -1 before the first selection, so on the first call the lookup
        // below returns null and no fragment is told it is hidden.
        private var lastPosition = -1
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            Log.d("onPageScrolled", "position:$position,positionOffset:$positionOffset,positionOffsetPixels:$positionOffsetPixels")
        }

        override fun onPageSelected(position: Int) {
            Log.d("onPageSelected", "position:$position")
            // Drop padding changes queued for the previous page so they cannot fire after the
            // switch.
            rootView.removeCallbacks(showPaddingRunnable)
            rootView.removeCallbacks(hidePaddingRunnable)
            viewModel?.saveSelectedChannel(position)
            getOrCreateFragment(lastPosition)?.let { fragment ->
                if (fragment is DelayShowAble) {
                    fragment.onNotBeenSeen()
                }
            }
            getOrCreateFragment(position)?.let { fragment ->
                BizLogProxy.onPageStart(fragment)
                PageLogBuffer.flushPageLogs(fragment.getPageName())
                // Logs the switch with the previous and current channel ids, using an empty string
                // when a position has no tab, as with lastPosition -1 on the first selection.
                Bundle().also { bundle ->
                    bundle.putString("preTab",
                            viewModel?.tabs?.getOrNull(lastPosition)?.channelId ?: "")
                    bundle.putString("curTab",
                            viewModel?.tabs?.getOrNull(position)?.channelId ?: "")
                    BizLogProxy.logEventWithParams("SWITCH_TAB", bundle)
                }
                if (fragment is DelayShowAble) {
                    fragment.onBeenSeen()
                }
                if (fragment is HomeTabSlideFeedsFragment) {
                    // Only acts while padding is shown: a slide feeds page that wants slide mode
                    // loses its padding after 2 seconds; otherwise it is told to leave slide mode.
                    if (rootView.paddingTop > 0) {
                        if (fragment.shouldEnterSlideMode()) {
                            rootView.postDelayed(hidePaddingRunnable, 2000L)
                        } else {
                            fragment.onExitSlideMode()
                        }
                    }
                } else {
                    // Any other page gets padding back after 200 ms if the pager is currently
                    // full-bleed.
                    if (rootView.paddingTop == 0) {
                        rootView.postDelayed(showPaddingRunnable, 200L)
                    }
                }
            }
            lastPosition = position
        }
    }
    private val tabSelectedListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
            // Reselecting a tab scrolls that page's first pull-to-refresh scroll view back to the
            // top.
            getOrCreateFragment(tab!!.position)?.let { fragment ->
                (fragment.view as? ViewGroup)?.let { contentRootView ->
                    contentRootView.findFirstAppPullToRefreshScrollView()?.let { scrollView ->
                        scrollView.smoothScrollTo(0, 0)
                    }
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabSelected(tab: TabLayout.Tab?) {

        }
    }
    private lateinit var adapter: FragmentPagerAdapter

    private var tabWidth = 0

    /**
     * Posted after each tab rebuild. In scrollable mode it gives every tab view in the strip, the
     * TabLayout's first child, the width tabWidth, then selects the saved tab.
     */
    private val tabLayoutRunnable = Runnable {
        if (homeTabView.tabMode == TabLayout.MODE_SCROLLABLE) {
            try {
                val tbStrip = homeTabView.getChildAt(0) as LinearLayout
                for (index in 0 until tbStrip.childCount) {
                    val childView = tbStrip.getChildAt(index)
                    val layoutParams = childView.layoutParams as? LinearLayout.LayoutParams
                            ?: LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT)
                    layoutParams.width = tabWidth
                    childView.layoutParams = layoutParams
                }
                homeTabView.requestLayout()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // The saved index is clamped to the last tab, e.g. 4 tabs and a saved index of 7 give
        // min(3, 7) = 3.
        val tabCount = adapter.count
        val selectIndex = Math.min(tabCount - 1, viewModel?.findSelectedTabIndex() ?: 0)
        selectTabByIndex(selectIndex)
        // For index 0 the page listener is called directly, so the first-page logging, seen
        // callbacks and padding logic run for it.
        if (selectIndex == 0) {
            pageChangeListener.onPageSelected(0)
        }
    }

    override fun createRootView() = getContentPager()

    override fun onBindViewModel(vm: HomeContentPagerControlViewModel) {
        super.onBindViewModel(vm)
        // Start in padded mode with the panels visible before any tab has loaded.
        showPaddingRunnable.run()
        // First tab load stores the tabs, refreshes the adapter and rebuilds the strip; errors go
        // to ErrorToastConsumer and the subscription is kept in RxDisposables.
        HomeConfig.loadTabs()
                .subscribe(Consumer {
                    vm.updateTabs(it.orEmpty())
                    adapter.notifyDataSetChanged()
                    refreshTabs()
                }, ErrorToastConsumer(null))
                .let { RxDisposables.add(it) }
        // On a channel-list update the adapter is detached while tabs are swapped and then
        // reattached, so the pager rebuilds its pages against the new list; the subscription ends
        // when the owner is destroyed.
        RxEventBus.toObservable(HomeConfig.ChannelListUpdatedEvent::class.java)
                .compose(ownerRxLifecycleProvider.bindUntilDestroy())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeNext { it: HomeConfig.ChannelListUpdatedEvent ->
                    rootView.adapter = null
                    vm.updateTabs(it.homeTabsResponse.tabs.orEmpty())
                    rootView.adapter = adapter
                    refreshTabs()
                }
        // Builds the adapter and attaches it and the page-change listener to the pager.
        setupAdapter()
        // A visible slide event shows the panels and queues slide mode after 3 seconds; a hidden
        // one hides the panels and drops any padding at once.
        RxEventBus.toObservable(HomeTabSlideFeedsFragment.SlideEvent::class.java)
                .compose(ownerRxLifecycleProvider.bindUntilDestroy())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeNext { it: HomeTabSlideFeedsFragment.SlideEvent ->
                    viewModel?.scrollEnabled?.value = it.visible
                    rootView.removeCallbacks(hidePaddingRunnable)
                    if (it.visible) {
                        rootView.postDelayed(hidePaddingRunnable, 3 * 1000L)
                    } else {
                        if (rootView.paddingTop > 0) {
                            rootView.setPadding(0, 0, 0, 0)
                        }
                    }
                }

        // INVISIBLE rather than GONE keeps the panels' layout space while they are hidden.
        vm.scrollEnabled.observe(this, Observer {
            if (it == true) {
                listOf(bottomPanelView, titlePanelView, homeTabView, bottomPlayerContainer).forEach { it.visibility = View.VISIBLE }
            } else {
                listOf(bottomPanelView, titlePanelView, homeTabView, bottomPlayerContainer).forEach { it.visibility = View.INVISIBLE }
            }
        })
    }

    override fun unbind() {
        // Cached fragments are dropped so that a later bind creates new ones.
        viewModel?.fragmentCache?.clear()
        super.unbind()
    }

    open fun getContentPager(): ViewPagerEx {
        return pageRootView.findViewById(R.id.contentPager)
    }

    fun showPadding() {
        showPaddingRunnable.run()
        getOrCreateFragment(rootView.currentItem)?.let {
            if (it is HomeTabSlideFeedsFragment) {
                it.onExitSlideMode()
            }
        }
    }

    /**
     * Only cancels a pending switch to slide mode; the current padding stays as it is.
     */
    fun hidePadding() {
        rootView.removeCallbacks(hidePaddingRunnable)
    }

    /**
     * Up to 6 tabs use fixed mode; more scroll, each tab 1/5.5 of the screen width, e.g. a 1080 px
     * screen gives 1080 / 5.5 = 196.36, truncated to 196 px.
     */
    private fun refreshTabs() {
        viewModel?.let { vm ->
            vm.tabs?.let { tabs ->
                //tab加载
                if (tabs.size <= 6) {
                    homeTabView.tabMode = TabLayout.MODE_FIXED
                } else {
                    homeTabView.tabMode = TabLayout.MODE_SCROLLABLE
                    tabWidth = (ScreenUtils.getScreenWidth(homeTabView.context) * 1f / 5.5f).toInt()
                }
            }
        }
        homeTabView.removeCallbacks(tabLayoutRunnable)
        // Passing null first clears the previous binding before the strip is bound to the pager
        // again.
        homeTabView.setupWithViewPager(null)
        homeTabView.setupWithViewPager(rootView)
        homeTabView.post(tabLayoutRunnable)
        // Removing before adding keeps a single registration across repeated refreshes.
        homeTabView.removeOnTabSelectedListener(tabSelectedListener)
        homeTabView.addOnTabSelectedListener(tabSelectedListener)

    }

    /**
     * Selects the tab only if it is not already selected; with reSelect it also posts a
     * FragmentKey carrying the page fragment's hash code on the event bus.
     */
    fun selectTabByIndex(index: Int, reSelect: Boolean = false) {
        homeTabView.getTabAt(index)?.let {
            if (!it.isSelected) {
                it.select()
            }
            if (reSelect) {
                val meta = getOrCreateFragment(index)
                if (meta != null) {
                    RxEventBus.post(FragmentKey(meta.hashCode()))
                }
            }
        }
    }

    private fun setupAdapter() {
        val fm = fragmentActivity!!.supportFragmentManager
        adapter = object : FragmentPagerAdapter(fm) {
            // Item ids come from the channel id's hash, so they follow channels rather than
            // positions; 0 when no tab is found.
            override fun getItem(position: Int) = getOrCreateFragment(position) ?: throw RuntimeException("fragment is null")
            override fun getItemId(position: Int): Long {
                return viewModel?.tabs?.get(position)?.channelId?.hashCode()?.toLong() ?: 0
            }

            override fun getCount(): Int {
                return viewModel?.tabs?.size ?: 0
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return viewModel?.tabs?.get(position)?.name.orEmpty().createTitleSpan()
            }
        }
        rootView.addOnPageChangeListener(pageChangeListener)
        rootView.adapter = adapter
    }

    /**
     * On a cache miss it instantiates the view model's fragment class at that index, passes the
     * tab as the "home_tab" argument and caches the fragment; a negative or out-of-range index
     * returns whatever the cache holds for it.
     */
    private fun getOrCreateFragment(index: Int): Fragment? {
        if (viewModel?.fragmentCache?.get(index) == null) {
            val classes = viewModel?.fragmentClasses?.value

            if (classes != null && classes.size > index && index >= 0) {
                val fragment = (classes[index].newInstance() as Fragment).also { fragment ->
                    FragmentArgs.putArgument(fragment, "home_tab", viewModel!!.tabs!![index])
                }
                viewModel?.fragmentCache?.put(index, fragment)
            }
        }
        return viewModel?.fragmentCache?.get(index)
    }

    /**
     * Bold spans the whole title.
     */
    private fun String.createTitleSpan(): SpannableString {
        return SpannableString(this).also { span ->
            span.setSpan(StyleSpan(Typeface.BOLD), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Depth-first search: each child is tested and then its own subtree is searched, returning the
     * first match found.
     */
    @Suppress("NestedBlockDepth")
    fun ViewGroup.findFirstAppPullToRefreshScrollView(): AppPullToRefreshScrollView? {
        val childCount = childCount
        for (i in 0..childCount) {
            val child = getChildAt(i)
            if (child is AppPullToRefreshScrollView) {
                return child
            }
            if (child is ViewGroup) {
                // keep searching the remaining siblings when this subtree has no match
                child.findFirstAppPullToRefreshScrollView()?.let { return it }
            }
        }
        return null
    }

}
