/*
 * Shows user search results as a list of follow items. The keyword goes into the fragment
 * arguments in newInstance and is read back in onCreateView before the base class builds the list.
 * requestPage then sends that keyword and the list's cursor to the search endpoint. Each returned
 * profile is wrapped in a follow-item view model and bound to an inflated follow-item view, and
 * the list's tips container shows a no-results text.
 */
package com.velbeno.ringtone.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.retrofit.response.ResponseFunction
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.profile.controlviews.UserFollowItemControlViewModel
import com.velbeno.ringtone.profile.controlviews.UserFollowItemControlView
import com.velbeno.ringtone.recyclerfragment.LinearLayoutRecyclerFragment
import io.reactivex.Observable

class SearchUserListFragment : LinearLayoutRecyclerFragment<UserProfile>() {
    companion object {
        fun newInstance(search: String): SearchUserListFragment {
            return FragmentArgs.putArgument(SearchUserListFragment(), "search_str", search) as SearchUserListFragment
        }
    }

    /**
     * Holds an empty string until onCreateView reads the argument; requestPage reads this field on
     * every request.
     */
    private var searchKeyword = ""


    override fun isImmersive(): Boolean {
        return false
    }

    override fun shouldShowTitleBar(titleBarControlViewModel: SimpleTitleBarControlViewModel): Boolean {
        return false
    }

    override fun createViewHolder(parent: ViewGroup, i: Int): UserFollowItemControlView {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_follow_item_view, parent, false)
        return UserFollowItemControlView(view)
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }


    override fun requestPage(list: PageListControlViewModel2): Observable<*> {
        // The cursor comes from the list view model, so each request continues from where the
        // previous page ended.
        return ApiManager.apiService.searchUsers(searchKeyword, list.cursor, 30).map(ResponseFunction())
    }

    override fun createViewModel(item: UserProfile): UserFollowItemControlViewModel {
        return UserFollowItemControlViewModel(item)
    }

    /**
     * A keyword set here lasts only until the next onCreateView, which replaces it with the
     * argument value.
     */
    fun setSearchKeyword(search: String) {
        searchKeyword = search
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If no argument was stored, as when the fragment is built without newInstance, the
        // keyword falls back to an empty string instead of null.
        searchKeyword = FragmentArgs.from(this).getArgument("search_str") as String? ?: ""
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tips container may be null; only when it exists does it get the no-results text as
        // its empty state.
        tipsContainer?.apply {
            AppTipsRecyclerViewContainer.Builder(context, this)
                        .setEmptyText(R.string.no_search_result)
                        .build()
        }
    }
}
