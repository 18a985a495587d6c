/*
 * Drives the home screen's horizontal page pager and its tab bar from a
 * HomeContentPagerControlViewModel. Binding starts a tab request that falls back to fetchTabs() on
 * error. The model then updates its tabs and tab fragments, and, on the main thread, the tab bar
 * is set up and the chosen tab restored. Pages are fragments created lazily per position and
 * cached in fragmentCache until unbind. Page swipes write selectedTabIndex, whose observer selects
 * the matching tab; reselecting a tab scrolls that page back to the top.
 */
package com.velbeno.ringtone.home.controlviews

import android.arch.lifecycle.Observer
import android.graphics.Typeface
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import com.kwai.app.ringtone.controlviews.common.SafeLinearLayoutManager
import com.kwai.kt.extensions.putSerializableArg
import com.kwai.bizlog.BizLog
import com.kwai.retrofit.response.ResponseMapper
import com.kwai.widget.common.tablayout.TabLayoutHelper
import com.kwai.widget.common.tablayout.XTabLayout
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager.OnPageChangedListener
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.PreferenceHelper as AppPreferences
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.home.board.BoardFragmentBase
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView
import com.velbeno.ringtone.widget.LazyFragmentAdapter
import com.velbeno.utility.ViewUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class HomeContentPagerView(private val pageRootView: ViewGroup) : ViewPresenter() {

    override fun createView(): View = pageRootView.findViewById<View>(R.id.contentPager) as RecyclerViewPager

    private val tabLayout = pageRootView.findViewById<XTabLayout>(R.id.homeTabLayout)

    /**
     * Maps position to page fragment; getFragment fills it on first use and unbind empties it. A
     * null entry is retried on the next lookup.
     */
    private val fragmentCache = HashMap<Int, BoardFragmentBase?>()

    /**
     * Assigned in bindViewModel before the tabFragments observer that reads it is registered.
     */
    private lateinit var pagerAdapter: LazyFragmentAdapter

    private var tabIndicatorWidth: Int = 0

    /**
     * Holds the tab request so unbind can dispose it.
     */
    private var tabsDisposable: Disposable? = null

    /**
     * Kept as a field because it is added with observeForever and must be removed through the same
     * instance in unbind.
     */
    private val tabIndexObserver = TabIndexObserver(this)

    override fun bindViewModel(viewModel: BaseViewModel) {
        super.bindViewModel(viewModel as HomeContentPagerControlViewModel)
        (model as HomeContentPagerControlViewModel?)?.apply {
            // An error from the request or from ResponseMapper is replaced by fetchTabs(). The
            // doOnNext updates sit before observeOn, so they run on the io scheduler; only
            // HomeTabsLoadConsumer runs on the main thread.
            this@HomeContentPagerView.tabsDisposable = ApiManager.apiService
                .getHomeTabs()
                .map(ResponseMapper())
                .onErrorResumeNext(HomeContentPagerControlViewModel.fetchTabs())
                    .map(HomeContentPagerControlViewModel.TabsExtractor)
                    .doOnNext(HomeContentPagerControlViewModel.TabListUpdater(this))
                    .doOnNext(HomeContentPagerControlViewModel.TabFragmentsUpdater(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(HomeTabsLoadConsumer(this@HomeContentPagerView))
        }
        (rootView as RecyclerViewPager).layoutManager = SafeLinearLayoutManager(
            (rootView as RecyclerViewPager).context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        (rootView as RecyclerViewPager).itemAnimator = null
        // Needs an attached activity for its fragment manager; activity!! throws otherwise.
        pagerAdapter = HomePagerAdapter(this, activity!!.supportFragmentManager)
        (rootView as RecyclerViewPager).adapter = pagerAdapter
        (rootView as RecyclerViewPager).addOnPageChangedListener(HomePageChangeListener(this))
        (model as HomeContentPagerControlViewModel?)?.tabFragments?.observe(lifecycleOwner, PagerAdapterObserver(this))
        (model as HomeContentPagerControlViewModel?)?.selectedTabIndex?.observeForever(tabIndexObserver)
    }

    /**
     * Depth-first search that returns the first AppPullToRefreshScrollView under container, in
     * child order, or null when there is none.
     */
    fun findScrollView(container: ViewGroup):AppPullToRefreshScrollView? {
        for (i in 0..container.childCount) {
            val child = container.getChildAt(i)
            if (child is AppPullToRefreshScrollView) {
                return child
            } else if (child is ViewGroup) {
                findScrollView(child )?.let {
                    return it
                }
            }
        }
        return null
    }

    class HomeTabProvider(private val pagerView: HomeContentPagerView) : TabLayoutHelper.TabProvider {
        /**
         * Zero when the model is missing, is of another type, or has no tabs.
         */
        override fun getCount(): Int = (pagerView.model as? HomeContentPagerControlViewModel)?.tabs?.size
            ?: 0

        /**
         * Titles come from the model's tabs by index and are set in bold over their full length.
         */
        override fun getPageTitle(tabIndex: Int): CharSequence {
            val tabName = (pagerView.model as? HomeContentPagerControlViewModel)?.tabs?.get(tabIndex)?.name
            return SpannableString(tabName ?: "").apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    class HomeTabSelectListener(private val pagerView: HomeContentPagerView) : XTabLayout.OnTabSelectedListener {
        override fun onTabUnselected(tab: XTabLayout.Tab?) {
        }

        override fun onTabSelected(tab: XTabLayout.Tab?) {
        }

        /**
         * Reselecting the current tab scrolls its page to the top. If the page has no fragment, no
         * view or no scroll view, nothing happens.
         */
        override fun onTabReselected(tab: XTabLayout.Tab?) {
            val fragment = getFragment(pagerView, tab!!.position)
            val rootView = fragment?.view as? ViewGroup?:return
            val scrollView = pagerView.findScrollView(rootView)?: return
            scrollView.smoothScrollTo(0, 0)
        }
    }

    private class PagerAdapterObserver<T>(private val pagerView: HomeContentPagerView) : Observer<T> {
        override fun onChanged(ignored: T?) {
            // The changed value is ignored; any change to tabFragments triggers a full reload of
            // the pager.
            pagerView.pagerAdapter.notifyDataSetChanged()
        }
    }

    private class HomePageChangeListener(private val pagerView: HomeContentPagerView) : OnPageChangedListener {
        /**
         * Writing newPosition to selectedTabIndex makes TabIndexObserver select the matching tab.
         * The page's fragment, created if needed, is then logged as started.
         */
        override fun OnPageChanged(oldPosition: Int, newPosition: Int) {
            (pagerView.model as HomeContentPagerControlViewModel?)?.selectedTabIndex?.value = newPosition

            getFragment(pagerView, newPosition)?.let {
                BizLog.logFragmentStart(it)
            }
        }
    }

    class HomePagerAdapter(private val pagerView: HomeContentPagerView, fm: FragmentManager) :
        LazyFragmentAdapter(fm) {
        /**
         * The page count follows the tabFragments value, not tabs, and is zero until the model has
         * that value.
         */
        override fun getItemCount(): Int = (pagerView.model as? HomeContentPagerControlViewModel?)
            ?.tabFragments?.value?.size
            ?: 0

        /**
         * Pages come from the shared cache. A null result, such as an instance that is not a
         * BoardFragmentBase, fails here.
         */
        override fun createFragment(position: Int): Fragment {
            return pagerView.let {
                getFragment(pagerView, position)
            } ?: throw RuntimeException("fragment is null")
        }
    }

    private class TabIndexObserver(private val pagerView: HomeContentPagerView) : Observer<Int> {
        override fun onChanged(index: Int?) {
            // A null index throws; an index with no tab selects nothing.
            pagerView.tabLayout.getTabAt(index!!)?.apply {
                select()
            }
        }
    }

    override fun unbind() {
        fragmentCache.clear()
        // Disposing stops a pending tab result from reaching the consumer after unbind. The
        // forever observer is then removed, since no lifecycle removes it.
        tabsDisposable?.dispose()
        tabsDisposable = null
        (model as HomeContentPagerControlViewModel?)?.selectedTabIndex?.removeObserver(tabIndexObserver)
        super.unbind()
    }

    companion object {
        @JvmStatic
        fun getFragment(pagerView: HomeContentPagerView, position: Int): Fragment? {
            // Creates the page at most once per position. The model's entry for the position
            // yields a new instance, which gets its tab under "home_tab" and is cached. For
            // example, the first call for position 2 builds it, and later calls return the same
            // object until unbind.
            if (pagerView.fragmentCache[position] == null) {
                (pagerView.model as HomeContentPagerControlViewModel?)
                    ?.tabFragments
                    ?.value?.get(position)?.newInstance()
                    .let { it as? BoardFragmentBase }
                    .apply {
                        // Runs only for a BoardFragmentBase; tabs must be non-null here or !!
                        // throws.
                        this?.putSerializableArg(
                            "home_tab",
                            (pagerView.model as? HomeContentPagerControlViewModel)?.tabs!![position]
                        )
                        pagerView.fragmentCache[position] = this
                    }
            }
            return pagerView.fragmentCache[position]
        }
    }

    /**
     * Runs on the main thread for each tab result. It sets the tab mode and indicator width, links
     * the tab bar to the pager, and then restores the selected tab.
     */
    private class HomeTabsLoadConsumer<T>(private val pagerView: HomeContentPagerView) : Consumer<T> {
        override fun accept(@Suppress("UNUSED_PARAMETER") ignored: T) {
            (pagerView.model as HomeContentPagerControlViewModel?)?.tabs?.apply {
                // With 1 to 6 tabs, the indicator width is the screen width split evenly. For
                // example, 1080 px over 4 tabs gives 270 px.
                if (size in 1..6) {
                    pagerView.tabLayout.setTabMode(1)
                    pagerView.tabIndicatorWidth = (ViewUtil.getScreenWidth(pagerView.tabLayout.context) * 1.0f / size).toInt()
                    pagerView.tabLayout.setSelectedTabIndicatorWidth(pagerView.tabIndicatorWidth)
                } else {
                    // Zero tabs or more than six use mode 0 and leave the indicator width
                    // unchanged.
                    pagerView.tabLayout.setTabMode(0)
                }
            }
            TabLayoutHelper.setupWithViewPager(
                pagerView.tabLayout,
                pagerView.rootView as RecyclerViewPager,
                HomeTabProvider(pagerView)
            )
            pagerView.tabLayout.addOnTabSelectedListener(HomeTabSelectListener(pagerView))
            (pagerView.model as HomeContentPagerControlViewModel?)?.let { viewModel ->
                // restore the stored tab index, never beyond index 1
                val tabIndex = AppPreferences.getInstance().get(
                    "homeTabSelectedIndex",
                    Int::class.java,
                    1
                )
                // A stored 3 becomes 1 and a stored 0 stays 0; with nothing stored, the default is
                // 1. Setting the value fires tabIndexObserver, which selects that tab.
                tabIndex.coerceAtMost(1).apply {
                    viewModel.selectedTabIndex.value = this
                }
                // Added after the restore, so its first call already sees the restored index.
                viewModel.selectedTabIndex.observeForever(HomeContentPagerControlViewModel.TabIndexObserver)
            }
        }
    }
}
