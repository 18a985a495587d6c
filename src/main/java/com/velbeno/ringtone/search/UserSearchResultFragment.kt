/*
 * Shows user search results for one search word in a recycler list with no title bar. onCreateView
 * reads the word from the fragment arguments before the base class builds the view. requestData
 * then queries the user search API with that word, and createItemControl turns each loaded user
 * into a follow-list row. An empty result shows the no-search-result tip over the refresh
 * container.
 */
package com.velbeno.ringtone.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.ringtone.controlviews.common.RefreshableListControlViewModel
import com.kwai.app.ringtone.controlviews.common.SimpleTitleBarControlViewModel
import com.kwai.kt.extensions.args
import com.kwai.retrofit.response.ResponseMapper
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.profile.controlviews.UserFollowItemControlView
import com.velbeno.ringtone.profile.controlviews.UserFollowItemControlViewModel
import com.velbeno.ringtone.recyclerfragment.BaseRecyclerFragment
import com.velbeno.ringtone.response.UserListResponse
import io.reactivex.Observable

class UserSearchResultFragment constructor() : BaseRecyclerFragment<UserListResponse, UserProfile>() {
    /**
     * Set in onCreateView; every page request sends this value as the query.
     */
    var searchWord = ""

    companion object {}

    override fun hasTitleBar(titleBarControlViewModel: SimpleTitleBarControlViewModel) = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The argument "search_str" must hold a String, since a missing or null value fails the
        // cast. It is read before super.onCreateView so that the word is in place before the base
        // class builds the list.
        searchWord = args().getArgument<String>("search_str") as String
        return super<BaseRecyclerFragment>.onCreateView(inflater, container, savedInstanceState)
    }

    fun isPullToRefreshEnabled(): Boolean {
        return false
    }

    fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<BaseRecyclerFragment>.onViewCreated(view, savedInstanceState)
        // When refreshContainer is null, no empty view is set up.
        refreshContainer?.also {
            AppTipsRecyclerViewContainer.EmptyViewBuilder(it.context, it)
                    .setTitle(R.string.no_search_result)
                    .apply()
        }
    }


    override fun requestData(existPageListControlViewModel: RefreshableListControlViewModel<UserProfile>?): Observable<UserListResponse> {
        // Passes the cursor of the latest response held by the existing list, or null when there
        // is none yet, and asks for 30 users per page. ResponseMapper maps the call's result to
        // the UserListResponse the base class expects.
        return ApiManager.apiService.searchUsers(searchWord, existPageListControlViewModel?.pageList?.latestResponse()?.cursor, 30)
                .map(ResponseMapper())
    }

    // Each row is the follow-list item view, bound to the row's user.
    override fun createItemControl(recyclerView: ViewGroup) = object : ViewPresenter<ListItemViewModel<UserProfile>, View>() {
        val itemCV = UserFollowItemControlView(LayoutInflater.from(recyclerView.context).inflate(R.layout.user_follow_item_view, recyclerView, false))
        override fun createView() = itemCV.rootView
        // Each reload binds a fresh view model for the current user. model and its item value must
        // both be non-null here, or the call throws.
        override fun reload() = itemCV.bind(UserFollowItemControlViewModel(model!!.item.value!!), lifecycleOwner, viewLifecycleOwner)
    }

}
