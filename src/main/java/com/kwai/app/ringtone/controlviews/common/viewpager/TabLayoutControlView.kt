/*
 * Keeps an XTabLayout's tabs and selection in step with a ViewPagerControlViewModel and its
 * RecyclerViewPager. reload builds one tab per page item and selects the stored position. It then
 * links selection both ways: a tapped tab writes selectedPosition, and a new selectedPosition
 * selects its tab. Tabs are rebuilt whenever items change, and PagerTitleAdapter supplies the
 * titles when the tab layout is tied to the pager.
 */
package com.kwai.app.ringtone.controlviews.common.viewpager

import android.arch.lifecycle.Observer
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import com.kwai.widget.common.tablayout.TabLayoutSupport
import com.kwai.widget.common.tablayout.XTabLayout
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.velbeno.mvvm.ViewPresenter

class TabLayoutControlView(val tabLayout: XTabLayout, private val recyclerViewPager : RecyclerViewPager) : ViewPresenter<ViewPagerControlViewModel,View>() {
    class PagerTitleAdapter(private val pagersVM : ViewPagerControlViewModel):TabLayoutSupport.ViewPagerTabLayoutAdapter {
        override fun getItemCount(): Int {
            // Both members assert that items has a value, so they throw if the list is unset.
            return pagersVM.items.value!!.size;
        }

        override fun getPageTitle(position: Int): CharSequence {
            return pagersVM.items.value!![position].title
        }
    }

    override fun createView(): View {
        return tabLayout;
    }

    override fun reload() {
        updateTabs()
        // Throws if selectedPosition holds null when reload runs.
        val tab = tabLayout.getTabAt(viewModel!!.selectedPosition.value!!)
        tab?.select()
        tabLayout.addOnTabSelectedListener(object:XTabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: XTabLayout.Tab) {
                val selection = viewModel?.selectedPosition?.value
                // Writing only on a real change keeps observers such as the pager scroller from
                // being notified again with the same index.
                if(selection==null || selection!=tab.position) {
                    viewModel?.selectedPosition?.value = tab.position
                }
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {

            }

            override fun onTabReselected(tab: XTabLayout.Tab) {

            }
        })
        viewModel!!.selectedPosition.observe(lifecycleOwner, Observer{
            // The guard stops a selection that came from this tab layout from selecting the same
            // tab a second time.
            if (tabLayout.selectedTabPosition != it) {
                tabLayout.getTabAt(it!!)?.select()
            }
        })


        viewModel!!.items.observeForever {
            updateTabs()
        }

        TabLayoutSupport.setupWithViewPager(tabLayout, recyclerViewPager, PagerTitleAdapter(viewModel!!))

        // Unless a later tab is stored, FirstTabSelectListener selects the first tab on the next layout, once.
        if ((viewModel!!.selectedPosition.value ?: 0) <= 0) {
            tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(FirstTabSelectListener(this))
        }
    }

    internal fun updateTabs() {
        if (viewModel == null) {
            return
        }
        // Tabs are rebuilt from scratch, and each is added unselected; the selection is restored
        // from selectedPosition afterwards.
        tabLayout.removeAllTabs()
        for(item in viewModel!!.items.value!!){
            val tab = (view as XTabLayout).newTab()

            val spanText = item.title
            val spannableString = SpannableString(spanText)
            // Each span gets its own tab, so it can check that tab's selection whenever the title
            // is drawn.
            spannableString.setSpan(SelectedTabStyleSpan(tab), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tab.setText(spannableString)
            tabLayout.addTab(tab, false)
        }
        // Any stored index other than -1, the view model's starting value, is selected again after
        // the rebuild.
        if (viewModel!!.selectedPosition.value == null || viewModel!!.selectedPosition.value != -1) {
            val tab = tabLayout.getTabAt(viewModel!!.selectedPosition.value!!)
            tab?.select()
        }
    }

}
