/*
 * Shows search results as two pages in a horizontal pager with matching tabs: a music list at
 * position 0 and a user list at position 1. Tabs and pager stay in sync through the model's
 * pageIndex. Selecting a tab or swiping a page writes pageIndex, and pageIndex in turn scrolls the
 * pager and selects the tab. When showPage becomes SEARCH_RESULT, a searchNormal request picks the
 * starting tab from the response's listType, and only afterwards is the keyword pushed into both
 * fragments. Any other page clears their lists. Each page's fragment is created whenever its pager
 * item is bound and removed when the item is recycled.
 */
package com.velbeno.ringtone.search.controlviews

import android.arch.lifecycle.Observer
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.recyclerview.adapter.BaseRecyclerAdapter
import com.kwai.kt.extensions.findView
import com.kwai.retrofit.response.ModelUnwrapper
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.lsjwzh.widget.recyclerviewpager.TabLayoutSupport
import com.velbeno.app.common.BaseActivity
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.search.SearchMusicListFragment
import com.velbeno.ringtone.search.SearchUserListFragment
import com.velbeno.ringtone.search.controlviews.model.SearchControlViewModel
import com.velbeno.utility.ResourcesUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class SearchResultControlView(rootView: View) : ViewControlView<SearchControlViewModel, View>(rootView) {
    private val searchTabView: TabLayout = findView(R.id.searchTabView)
    private val contentPager: RecyclerViewPager = findView(R.id.contentPager)

    private lateinit var adapter: BaseRecyclerAdapter<Class<out Fragment>, RecyclerView.ViewHolder>
    private var searchMusicListFragment: SearchMusicListFragment? = null
    private var searchUserListFragment: SearchUserListFragment? = null

    /**
     * Tabs and pager must be set up before the observers below run, because those observers use
     * the adapter and the tabs.
     */
    override fun onBindViewModel(viewModel: SearchControlViewModel) {
        setupTabs()
        setupPager()

        // Replaces the whole page list. The `!!` throws if fragmentClasses is set to null.
        this.viewModel?.fragmentClasses?.observe(lifecycleOwner, Observer {
            adapter.clear().addAll(this.viewModel?.fragmentClasses?.value!!).notifyDataSetChanged()
        })
        // The sync does not loop: once a tab is already selected, select() only fires
        // onTabReselected, which is empty here.
        this.viewModel?.pageIndex?.observe(lifecycleOwner, Observer {
            contentPager.scrollToPosition(it!!)
            searchTabView.getTabAt(it)?.select()
        })

        this.viewModel?.showPage?.observe(lifecycleOwner, Observer {
            // Null values are skipped, unlike in the recommendation panel.
            it ?: return@Observer
            rootView.visibility = if (it == SearchControlViewModel.ShowPage.SEARCH_RESULT) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (it == SearchControlViewModel.ShowPage.SEARCH_RESULT) {
                // The response only decides which tab opens. A listType of "user" selects tab 1,
                // and any other value or an error selects tab 0. Selecting the tab then moves the
                // pager through pageIndex.
                RxDisposables.add(
                    ApiManager.apiService.searchNormal(
                        this.viewModel?.searchWord,
                        null,
                        10
                    )
                        .map(ModelUnwrapper())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(ownerRxLifecycleProvider.bindToLifecycle())
                        .doFinally {
                            // doFinally runs after success, after error, and when the lifecycle
                            // binding disposes the request. So the fragments get the keyword in
                            // every case, after the tab has been chosen.
                            applySearchKeyword()
                        }
                        .subscribe({ response ->
                            if (response.listType == "user") {
                                searchTabView.getTabAt(1)?.select()
                            } else {
                                searchTabView.getTabAt(0)?.select()
                            }
                        }, {
                            searchTabView.getTabAt(0)?.select()
                        })
                )
            } else {
                releaseFragments()
            }
        })
    }

    /**
     * A null searchWord becomes an empty keyword. Of the two fragments, only the user list is
     * reloaded here.
     */
    private fun applySearchKeyword() {
        searchMusicListFragment?.updateKeyword(viewModel?.searchWord ?: "")
        searchUserListFragment?.updateKeyword(viewModel?.searchWord ?: "")
        searchUserListFragment?.reload()
    }

    /**
     * Leaving the results page empties the lists but keeps the fragment instances.
     */
    private fun releaseFragments() {
        searchMusicListFragment?.clearList()
        searchUserListFragment?.clearList()
    }

    private fun setupTabs() {
        TabLayoutSupport.setupWithViewPager(
            searchTabView,
            contentPager,
            TabTitleProvider()
        )
        // Only real selections write pageIndex; reselecting or unselecting a tab does nothing.
        searchTabView.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabSelected(tab: TabLayout.Tab) {
                viewModel?.pageIndex?.value = tab.position
            }
        })
    }

    private fun setupPager() {
        contentPager.layoutManager = SafeLinearLayoutManager(rootView.context, LinearLayout.HORIZONTAL, false)
        // With no item animator, notifyDataSetChanged swaps pages without animation.
        contentPager.itemAnimator = null
        adapter = object : BaseRecyclerAdapter<Class<out Fragment>, RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.frag_placeholder,
                    viewGroup,
                    false
                )
                return PlaceholderViewHolder(
                    view,
                    view
                )
            }

            override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
                super.onBindViewHolder(viewHolder, i)
                // Each page view takes its item's class hashCode as its id, so it can serve as the
                // container for a fragment transaction. The fragment type is chosen by position,
                // not by the class itself. For example, position 0 holding class X gets id
                // X.hashCode() and receives a new SearchMusicListFragment. Positions above 1 get
                // no fragment.
                viewHolder.itemView.id = getItem(i)!!.hashCode()

                if (i == 0) {
                    searchMusicListFragment = SearchMusicListFragment.newInstance(viewModel?.searchWord ?: "")
                    // Every bind creates a new fragment, overwrites the field and replaces
                    // whatever fragment sat in that container. The commit is asynchronous and
                    // allowed after state saving.
                    fragmentManager?.beginTransaction()?.replace(viewHolder.itemView.id, searchMusicListFragment!!)
                        ?.commitAllowingStateLoss()
                } else if (i == 1) {
                    searchUserListFragment = SearchUserListFragment.newInstance(viewModel?.searchWord ?: "")
                    fragmentManager?.beginTransaction()?.replace(viewHolder.itemView.id, searchUserListFragment!!)
                        ?.commitAllowingStateLoss()
                }
            }

            override fun onViewHolderRecycled(viewHolder: RecyclerView.ViewHolder?) {
                super.onViewHolderRecycled(viewHolder)
                // The cast throws if the item's context is not a BaseActivity.
                val context = viewHolder!!.itemView.context as BaseActivity
                val manager = context.supportFragmentManager
                val fragment = manager.findFragmentById(viewHolder.itemView.id)
                fragment?.let {
                    // The fragment in the recycled container is removed synchronously, so the id
                    // is free before the view is bound again.
                    manager.beginTransaction().remove(it).commitNowAllowingStateLoss()
                }
            }
        }
        contentPager.adapter = adapter
        // The initial fill requires fragmentClasses to hold a value already; otherwise the `!!`
        // throws.
        adapter.addAll(viewModel?.fragmentClasses?.value!!).notifyDataSetChanged()
        contentPager.addOnPageChangedListener(object : RecyclerViewPager.OnPageChangedListener {
            override fun OnPageChanged(oldPosition: Int, newPosition: Int) {
                // Swiping updates pageIndex just as a tab selection does.
                viewModel?.pageIndex?.value = newPosition
            }
        })
    }

    class TabTitleProvider : TabLayoutSupport.ViewPagerTabLayoutAdapter {
        /**
         * The tab count is fixed at two whatever the adapter holds, and any other position gets an
         * empty title.
         */
        override fun getItemCount(): Int = 2

        override fun getPageTitle(position: Int): CharSequence = when (position) {
            0 -> ResourcesUtil.getString(R.string.post)
            1 -> ResourcesUtil.getString(R.string.user)
            else -> ""
        }
    }

    /**
     * The same view is passed as both view and itemView.
     */
    class PlaceholderViewHolder(public val view: View, itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
