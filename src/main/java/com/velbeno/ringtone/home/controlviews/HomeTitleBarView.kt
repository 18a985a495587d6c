/*
 * Wires the home page's title panel: a search button that logs an action and opens the search
 * sheet, and a tab strip bound to the content pager with one bold tab per HomeTabContentType. Tab
 * selection follows the model's selectedTab through a forever observer, which is added when the
 * strip attaches to a window and removed when it detaches. Each bind first runs the cleanup saved
 * by the previous bind, so rebinding leaves no earlier observer or attach listener behind.
 */
package com.velbeno.ringtone.home.controlviews

import android.arch.lifecycle.Observer
import android.graphics.Typeface
import android.support.v7.widget.RecyclerViewPager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import com.kwai.bizlog.BizLogFacade
import com.kwai.widget.common.tablayout.TabLayoutPagerBinder
import com.kwai.widget.common.tablayout.XTabLayout
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.ViewBinder
import com.velbeno.ringtone.search.SearchFragment

/**
 * The top title bar.
 */
class HomeTitleBarView(private val pageRootView: View) : ViewBinder<HomeTitleBarControlViewModel, View>() {
    /**
     * Undoes the last bind's observer and attach listener; null until onBindView has run once.
     */
    private var tabSelectionCleanup: (() -> Unit)? = null
    override fun createView(): View {
        return pageRootView.findViewById(R.id.titlePanelView)
    }

    override fun onBindView() {
        val contentPagerView = pageRootView.findViewById<RecyclerViewPager>(R.id.contentPager)

        pageRootView.findViewById<FrameLayout>(R.id.searchActionView).setOnClickListener {
            // Without a host activity the click does nothing, and the log call is skipped as well.
            hostActivity?.let {
                BizLogFacade.logAction("HOME_SEARCH")
                SearchFragment().show(it)
            }
        }

        val xTabView = pageRootView.findViewById<XTabLayout>(R.id.homeTabView2)
        // The tab count comes from HomeTabContentType. Position 0 gets the followed title and
        // every other position gets the recommend title, so each title matches its type's ordinal.
        TabLayoutPagerBinder.bind(xTabView, contentPagerView, object : TabLayoutPagerBinder.TabProvider {
            override fun getCount(): Int {
                return HomeTabContentType.values().size
            }

            override fun getTitle(position: Int): CharSequence {
                return when (position) {
                    0 -> createBoldTitle(R.string.home_tab_followed)
                    else -> createBoldTitle(R.string.home_tab_recommend)
                }
            }
        })
        // Needs a bound model whose selectedTab already holds a value, or the !! throws; if the
        // type with ordinal 1 is selected, tab 1 is selected here.
        xTabView.getTabAt(model!!.selectedTab.value!!.ordinal)?.select()
        // Runs before the new registrations so that a repeated bind replaces the earlier listener
        // pair instead of stacking a second one.
        tabSelectionCleanup?.invoke()
        val selectedTab = model!!.selectedTab
        val tabSelectionListener = TabSelectionListener(xTabView)
        val attachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                selectedTab.observeForever(tabSelectionListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                selectedTab.removeObserver(tabSelectionListener)
            }
        }
        selectedTab.observeForever(tabSelectionListener)
        xTabView.addOnAttachStateChangeListener(attachListener)
        tabSelectionCleanup = {
            selectedTab.removeObserver(tabSelectionListener)
            xTabView.removeOnAttachStateChangeListener(attachListener)
        }
    }

    private fun createBoldTitle(resId: Int) = SpannableString(hostActivity?.getString(resId)).apply {
        setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Pushes model changes into the strip, but only when the position differs. For example, with
     * the strip at 0, a value with ordinal 0 does nothing and ordinal 1 selects tab 1. A null
     * value throws.
     */
    private class TabSelectionListener(private val tabLayout: XTabLayout) : Observer<HomeTabContentType> {
        override fun onChanged(type: HomeTabContentType?) {
            type!!.also {
                if (it.ordinal != tabLayout.selectedTabPosition) {
                    tabLayout.getTabAt(type.ordinal)?.select()
                }
            }
        }
    }
}
