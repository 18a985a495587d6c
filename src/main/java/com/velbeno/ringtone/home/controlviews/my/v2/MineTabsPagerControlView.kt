/*
 * Drives a tab bar and its content pager. bindViewModel builds a FragmentPagerAdapter whose page
 * count and titles come from MineTabsPagerControlViewModel, then ties the TabLayout to the pager.
 * Fragments are made lazily per position and cached in the view model's tabFragments map;
 * getFragment fills the map and unbind clears it. Every page selection goes through one
 * OnPageChangeListener, which saves the index in the view model, reports the page start and logs
 * the tab switch. After the tab bar lays out, scrollable tabs get a fixed width and the saved tab
 * is restored; tapping the current tab again scrolls that page to the top.
 */
package com.velbeno.ringtone.home.controlviews.my.v2

import android.graphics.Typeface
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
import com.kwai.log.biz.getPageName
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.ViewPagerEx
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.home.PageLogBuffer
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView
import com.velbeno.utility.ScreenUtils
import android.os.Bundle

/**
 * pageRootView must contain both R.id.userCenterTabLayout and R.id.userCenterContentPager; the tab
 * layout is looked up at construction.
 */
class MineTabsPagerControlView(pageRootView: ViewGroup) : BaseControlView<MineTabsPagerControlViewModel, ViewPagerEx>() {
    private val pageRootView: ViewGroup
    private var tabWidth = 0
    private val tabLayout = pageRootView.findViewById<TabLayout>(R.id.userCenterTabLayout)
    private lateinit var pagerAdapter: FragmentPagerAdapter

    init {
        this.pageRootView = pageRootView
    }

    override fun createRootView(): ViewPagerEx {
        return getContentPager()
    }

    fun getContentPager(): ViewPagerEx {
        return pageRootView.findViewById(R.id.userCenterContentPager)
    }

    override fun bindViewModel(vm: MineTabsPagerControlViewModel) {
        super.bindViewModel(vm)
        // The adapter is attached before setupTabs so that setupWithViewPager builds the tabs from
        // its count and titles.
        setupPagerAdapter()
        setupTabs()
        pagerAdapter.notifyDataSetChanged()
    }

    private fun setupTabs() {
        val tabs = viewModel?.getTabs()?.value
        if (tabs != null) {
            // 标签超过6个时可滑动，每个标签宽为屏幕宽度的1/5.5
            if (tabs.size <= 6) {
                tabLayout.tabMode = TabLayout.MODE_FIXED
            } else {
                tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
                tabWidth = (ScreenUtils.getScreenWidth(tabLayout.getContext()) * 1.0f / 5.5f).toInt()
            }
        }
        tabLayout.setupWithViewPager(rootView as ViewPager)
        // Posted so it runs after the tabs made by setupWithViewPager are in the view tree.
        tabLayout.post {
            if (tabLayout.tabMode == TabLayout.MODE_SCROLLABLE) {
                try {
                    // This cast assumes the TabLayout's first child holds the tab views; any
                    // exception is printed and the tabs keep their default widths.
                    val tabStrip = tabLayout.getChildAt(0) as LinearLayout
                    for (i in 0 until tabStrip.childCount) {
                        val child = tabStrip.getChildAt(i)
                        val layoutParams = child.layoutParams as? LinearLayout.LayoutParams
                        if (layoutParams != null) {
                            layoutParams.width = tabWidth
                            child.layoutParams = layoutParams
                        } else {
                            child.layoutParams = (LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT))
                        }
                    }
                    tabLayout.requestLayout()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val selectedTabIndex = viewModel?.getSelectedTab()
            selectTab(selectedTabIndex ?: 0)
            // With index 0 the pager is already on page 0 and that tab is already selected, so no
            // selection event fires; calling the listener directly still saves, logs and sets
            // previousTab for the first page.
            if ((selectedTabIndex ?: 0) == 0) {
                pageChangeListener.onPageSelected(0)
            }
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            // Scrolls the first AppPullToRefreshScrollView in the reselected page's view to the
            // top; a page without one is left as it is.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                val fragment = getFragment(tab!!.position)
                val fragmentView = fragment?.view
                if (fragmentView is ViewGroup) {
                    val scrollView = fragmentView.findFirstAppPullToRefreshScrollView()
                    if (scrollView != null) {
                        scrollView.smoothScrollTo(0, 0)
                    }
                }
            }
        })
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        // Starts at -1, so the first SWITCH_MINE_TAB event after construction reports preTab "-1".
        private var previousTab = -1
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            val vm = viewModel
            vm?.setSelectedTab(position)
            val fragment: Fragment? = getFragment(position)
            if (fragment != null) {
                BizLogProxy.onPageStart(fragment)
                PageLogBuffer.flushPageLogs(fragment.getPageName())
                BizLogProxy.logEventWithParams("SWITCH_MINE_TAB", Bundle().apply {
                    putString("preTab", previousTab.toString())
                    putString("curTab", position.toString())
                })
            }
            previousTab = position
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    fun selectTab(selectedTabIndex: Int) {
        val tab = tabLayout.getTabAt(selectedTabIndex)
        if (tab != null) {
            if (!tab.isSelected) {
                tab.select()
            }
        }
    }

    private fun setupPagerAdapter() {
        val activity = fragmentActivity
        val supportFragmentManager = activity!!.supportFragmentManager
        pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // A null fragment, as when the view model is absent, makes page creation fail with
                // a RuntimeException.
                return getFragment(position) ?: throw RuntimeException("fragment is null")
            }

            override fun getCount(): Int {
                val tabs = viewModel?.getTabs()?.value
                return tabs?.size ?: 0
            }

            override fun getPageTitle(position: Int): CharSequence? {
                val items = viewModel?.getTabTitles()
                return makeBoldTitle(items?.get(position) ?: "")
            }
        }
        rootView.addOnPageChangeListener(pageChangeListener)
        rootView.adapter = pagerAdapter
    }

    private fun getFragment(i: Int): Fragment? {
        val vm = viewModel
        // Each position's fragment is created once from its tab class with newInstance and then
        // reused from the map.
        if (vm?.getTabFragments()?.get(i) == null) {
            vm?.getTabFragments()?.set(i, viewModel?.getTabs()?.value?.get(i)?.newInstance())
        }
        return vm?.getTabFragments()?.get(i)
    }

    private fun makeBoldTitle(title: String): SpannableString {
        val spannableString = SpannableString(title)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    // 深度优先查找第一个AppPullToRefreshScrollView
    fun ViewGroup.findFirstAppPullToRefreshScrollView(): AppPullToRefreshScrollView? {
        // Each child is tested itself, then its subtree is searched before the next sibling, so
        // the first match in depth-first order wins.
        for (i in 0..childCount) {
            val child = getChildAt(i)
            if (child is AppPullToRefreshScrollView) {
                return child
            }
            if (child is ViewGroup) {
                val scrollView = child.findFirstAppPullToRefreshScrollView()
                if (scrollView != null) {
                    return scrollView
                }
            }
        }
        return null
    }

    override fun unbind() {
        // Clearing the cached fragments makes the next bind create fresh instances through
        // getFragment.
        viewModel?.getTabFragments()?.clear()
        super.unbind()
    }
}
