/*
 * Shows search results as two pages, posts and users, in a horizontal RecyclerViewPager linked to
 * a tab bar. Each page is a placeholder view that hosts a fragment. reload wires the tabs, pager,
 * adapter and observers, so it must run after a model with fragmentClasses set is bound. pageIndex
 * in the model is the shared state: the tab and pager listeners write it, and its observer applies
 * it to both. When showPage becomes SEARCH_RESULT, a search request picks the tab, and its
 * completion passes the keyword to both fragments. Leaving the results empties both lists.
 */
package com.velbeno.ringtone.search.controlviews

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.common.utils.checkDisposed
import com.kwai.kt.extensions.bindView
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.putSerializableArg
import com.kwai.bizlog.BizLog
import com.kwai.recyclerview.adapter.BaseRecyclerAdapter
import com.kwai.retrofit.response.ResponseMapper
import com.kwai.widget.common.tablayout.TabLayoutUtils
import com.kwai.widget.common.tablayout.XTabLayout
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.BaseActivity
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.response.SearchNormalResponse
import com.velbeno.ringtone.search.SearchMusicListFragment
import com.velbeno.ringtone.search.UserSearchResultFragment
import com.velbeno.ringtone.search.controlviews.model.SearchControlViewModel
import com.velbeno.ringtone.search.controlviews.model.SearchMusicListControlViewModel
import com.velbeno.utility.ResourcesUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SearchResultViewHolder(rootView: View) : SimpleViewPresenter<SearchControlViewModel, View>(rootView) {
    private val tabLayout by bindView<XTabLayout>(R.id.searchTabView)
    private val contentPager by bindView<RecyclerViewPager>(R.id.contentPager)
    /**
     * Set only in reload. The fragmentClasses observer also uses it, so reload must run before
     * that observer can fire.
     */
    private lateinit var adapter: BaseRecyclerAdapter<Class<out Fragment>, RecyclerView.ViewHolder>
    /**
     * These stay null until the adapter binds position 0 or 1. Code that uses them goes through ?.
     * and does nothing before binding.
     */
    private var searchMusicFragment: SearchMusicListFragment? = null
    private var searchUserFragment: UserSearchResultFragment? = null

    override fun reload() {
        TabLayoutUtils.setupWithPager(tabLayout, contentPager, SearchTabTitleProvider())

        tabLayout.addOnTabSelectedListener(TabSelectionListener(this))
        val manager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)

        contentPager.layoutManager = manager
        // Without an item animator, replaced pages appear without change animations.
        contentPager.itemAnimator = null

        adapter = SearchPagerAdapter(this)
        contentPager.adapter = adapter

        // fragmentClasses must hold a value when reload runs, or this throws.
        adapter.addItems(model?.fragmentClasses?.value!!)
        .notifyDataSetChanged()

        contentPager.addOnPageChangedListener(PageChangeListener(this))

        // Clearing before adding means the first delivery of the value already added above does
        // not add the pages twice.
        model?.fragmentClasses?.observe(lifecycleOwner, Observer {
            adapter.clearItems().addItems(model?.fragmentClasses?.value!!).notifyDataSetChanged()
        })

        // Both the tab listener and the page listener write pageIndex. This applies the index to
        // both the pager and the tabs.
        model?.pageIndex?.observe(lifecycleOwner, Observer {
            // it!! throws if pageIndex is ever set to null.
            contentPager.scrollToPosition(it!!)
            tabLayout.getTabAt(it)?.select()
        })

        model?.showPage?.observe(lifecycleOwner, SearchPageObserver(this))
    }

    class SearchPageObserver(val owner: SearchResultViewHolder): Observer<SearchControlViewModel.ShowPage?> {
        override fun onChanged(t: SearchControlViewModel.ShowPage?) {
            if (t != null) {
                // GONE removes the results from layout, unlike the INVISIBLE used by the
                // recommendation holder.
                owner.view.visibility = if (t == SearchControlViewModel.ShowPage.SEARCH_RESULT) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                if (t == SearchControlViewModel.ShowPage.SEARCH_RESULT) {
                    // The request uses the model's searchWord at the moment showPage changes. It
                    // runs on the io scheduler, delivers on the main thread and is bound to the
                    // owner's lifecycle.
                    ApiManager.apiService
                            .searchNormal(owner.model?.searchWord, null, 10)
                            .map(ResponseMapper())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose<Any>(owner.rxProvider.bindToLifecycle<SearchNormalResponse>())
                            .doFinally(SearchFinishAction(this))
                            .subscribe(SearchResponseConsumer(this),
                                    SearchErrorConsumer(this))
                            .checkDisposed()
                } else {
                    // Leaving the results resets the posts fragment's list and tips, so an old
                    // search is not shown next time.
                    owner.searchMusicFragment?.apply {
                        controlViewProvider().getModel<SearchMusicListControlViewModel>(
                                R.id.ptr_refreshTargetView)?.apply {
                            // The emptied list is posted so observers redraw. postValue delivers
                            // later on the main thread.
                            refreshResults()
                        }

                        recyclerContainer?.resetTips()
                    }

                    owner.searchUserFragment?.apply {
                        listViewModel?.apply {
                            // clear() changes the existing list in place. Posting the same
                            // instance then makes observers redraw it empty.
                            items.value?.clear()
                            items.postValue(items.value!!)
                        }
                        refreshContainer?.resetTips()
                    }
                }
            }
        }

        class SearchResponseConsumer(val parent: SearchPageObserver): Consumer<Any?> {
            override fun accept(t: Any?) {
                val searchNormalResponse = t as SearchNormalResponse
                // A listType of "user" selects the users tab (1), and any other value selects the
                // posts tab (0). The tab selection writes pageIndex, which then scrolls the pager.
                if (searchNormalResponse.listType == "user") {
                    parent.owner.tabLayout.getTabAt(1)?.select()
                } else {
                    parent.owner.tabLayout.getTabAt(0)?.select()
                }
            }
        }

        class SearchErrorConsumer(val parent: SearchPageObserver): Consumer<Any?> {
            override fun accept(t: Any?) {
                // On any error, the posts tab is selected.
                parent.owner.tabLayout.getTabAt(0)?.select()
            }

        }

        class SearchFinishAction(val parent: SearchPageObserver): Action {
            override fun run() {
                // If the model or its searchWord is null, the keyword falls back to an empty
                // string.
                val keyword = parent.owner.model?.searchWord ?: ""

                parent.owner.searchMusicFragment?.apply {
                    controlViewProvider().getModel<SearchMusicListControlViewModel>(
                            R.id.ptr_refreshTargetView)?.apply {
                        // The model's keyword is set before reload, so the posts list reloads with
                        // the new word. The start is then signalled and logged with the keyword.
                        this!!.searchWord = keyword
                        this.reload()
                        SearchStartNotifier.notifyMusicSearchStart()
                        BizLog.logEventWithParams("MUSIC_SEARCH_START",
                                Bundle().apply { putString("searchWord", keyword) })
                    }
                }

                parent.owner.searchUserFragment?.apply {
                    // The users fragment gets the same keyword and refreshes.
                    searchWord = keyword
                    refresh()
                }
            }
        }


    }

    /**
     * Only the position picks the fragment: 0 hosts the posts fragment and 1 the users fragment.
     * Any other position gets a container with no fragment.
     */
    class SearchPagerAdapter(val owner: SearchResultViewHolder): BaseRecyclerAdapter<Class<out Fragment>, RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.frag_placeholder, parent, false)
            return PlaceholderViewHolder(itemView, itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)

            // The item's hashCode becomes the container's view id, so the fragment transaction
            // below can target this placeholder.
            holder.itemView.id = getItem(position)!!.hashCode()
            var fm: android.support.v4.app.FragmentTransaction? = null
            if (position == 0) {
                owner.searchMusicFragment = SearchMusicListFragment()
                        .putSerializableArg("search_str", owner.model?.searchWord ?: "")

                // If fragmentManager2 is null, no transaction runs, but searchMusicFragment still
                // points to the new fragment.
                fm = owner.fragmentManager2?.beginTransaction()

                // commitAllowingStateLoss lets the commit go through after state is saved, and it
                // runs later, not at once.
                fm?.replace(holder.itemView.id, owner.searchMusicFragment!!)?.commitAllowingStateLoss()
            } else if (position == 1) {
                owner.searchUserFragment = UserSearchResultFragment()
                        .putSerializableArg("search_str", owner.model?.searchWord ?: "")
                fm = owner.fragmentManager2?.beginTransaction()
                fm?.replace(holder.itemView.id, owner.searchUserFragment!!)?.commitAllowingStateLoss()
            }
        }

        override fun onUnbindViewHolder(holder: RecyclerView.ViewHolder?) {
            super.onUnbindViewHolder(holder)
            // The context must be a BaseActivity, or this cast throws.
            val activity = holder!!.itemView.context as BaseActivity
            val fm = activity.supportFragmentManager
                    val f = fm.findFragmentById(holder.itemView.id)
            if (f != null) {
                // commitNow removes the fragment at once, so the container can be rebound right
                // away.
                fm.beginTransaction().remove(f).commitNowAllowingStateLoss()
            }
        }

        class PlaceholderViewHolder(private val placeholder: View, itemView: View): RecyclerView.ViewHolder(itemView)
    }

    class SearchTabTitleProvider: TabLayoutUtils.TitleProvider {
        override fun getTabCount(): Int {
            // The adapter handles exactly two positions, and these two tabs match them.
            return 2
        }

        /**
         * Any position other than 0 or 1 gets an empty title.
         */
        override fun getTabTitle(position: Int): CharSequence {
            return when (position) {
                0 -> {
                    ResourcesUtil.getString(R.string.post)
                }
                1 -> {
                    ResourcesUtil.getString(R.string.user)
                }
                else -> {
                    ""
                }
            }
        }
    }

    class TabSelectionListener(val owner: SearchResultViewHolder): XTabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: XTabLayout.Tab) {
            // The tab position is stored in pageIndex, and its observer scrolls the pager to
            // match.
            owner.model?.pageIndex?.value = tab.position
        }

        override fun onTabUnselected(tab: XTabLayout.Tab) {
        }

        override fun onTabReselected(tab: XTabLayout.Tab) {
        }

    }

    class PageChangeListener(val owner: SearchResultViewHolder): RecyclerViewPager.OnPageChangedListener {
        override fun OnPageChanged(oldPosition: Int, newPosition: Int) {
            // A swipe is stored in pageIndex, and its observer selects the matching tab.
            owner.model?.pageIndex?.value = newPosition
        }

    }
}
