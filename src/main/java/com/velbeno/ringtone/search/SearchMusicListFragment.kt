/*
 * Shows the music results for one search string that is passed in the arguments under
 * KEY_SEARCH_STR. It inflates a pull-to-refresh layout and builds a list model from the string. It
 * then binds an inline subclass of the result list view that reports each bound feed item and each
 * feed item click together with the model's search word. The class is open so it can be
 * subclassed.
 */
package com.velbeno.ringtone.search

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.v2.ListItemWrapper
import com.kwai.app.controlviews.v2.MixListItemCVM
import com.kwai.kt.extensions.args
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlView
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlViewModel
import com.velbeno.ringtone.search.controlviews.SearchEventReporter
import com.velbeno.ringtone.search.controlviews.SearchResultListControlView
import com.velbeno.ringtone.search.controlviews.model.SearchMusicListControlViewModel
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView

/**
 * 搜索结果音乐列表
 *
 */
open class SearchMusicListFragment : Fragment() {
    /**
     * Set in onCreateView; reading it before then throws.
     */
    lateinit var rootView: AppPullToRefreshScrollView
    /**
     * Found inside the inflated layout; it stays null until onCreateView runs.
     */
    var recyclerContainer: AppTipsRecyclerViewContainer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(
            R.layout.search_music_list_fragment,
            container, false
        ) as AppPullToRefreshScrollView
        recyclerContainer = rootView.findViewById(R.id.ptr_refreshTargetView)
        // The !! throws when the argument is missing, so callers must always set KEY_SEARCH_STR.
        val searchStr: String = args().getArgument<String>(KEY_SEARCH_STR)!!
        // A new model, and so a new search, is created each time the view is created.
        val searchMusicListControlViewModel = SearchMusicListControlViewModel(searchStr)
        controlViewProvider()
            .bind(
                object :
                    SearchResultListControlView(rootView) {
                    // Runs on every bind, so a row that scrolls back into view is reported again.
                    override fun onItemBound(itemCV: ListItemWrapper, itemVM: MixListItemCVM, position: Int) {
                        super.onItemBound(itemCV, itemVM, position)
                        (itemVM.itemViewModel as? FeedItemControlViewModel)?.item?.realItem?.let {
                            SearchEventReporter.reportItemShow(
                                it,
                                searchMusicListControlViewModel.searchWord
                            )
                        }
                    }

                    override fun handleFeedItemClick(
                        itemCV: FeedItemControlView,
                        itemVM: FeedItemControlViewModel
                    ) {
                        // The default click handling runs before the click is reported.
                        super.handleFeedItemClick(itemCV, itemVM)

                        itemVM.item?.realItem?.let {
                            SearchEventReporter.reportItemClick(
                                it,
                                searchMusicListControlViewModel.searchWord
                            )
                        }
                    }
                },

                searchMusicListControlViewModel
            )

        return rootView
    }

    companion object {
        /**
         * This argument key carries the search string into the fragment.
         */
        const val KEY_SEARCH_STR = "search_str"
    }
}
