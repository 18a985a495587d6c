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
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.profile.controlviews.UserFollowItemControlView
import com.velbeno.ringtone.profile.controlviews.UserFollowItemControlViewModel
import com.velbeno.ringtone.recyclerfragment.BaseRecyclerFragment
import com.velbeno.ringtone.response.UserListResponse
import io.reactivex.Observable

class UserSearchResultFragment constructor() : BaseRecyclerFragment<UserListResponse, UserProfile>() {
    var searchWord = ""

    companion object {}

    override fun hasTitleBar(titleBarControlViewModel: SimpleTitleBarControlViewModel) = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The "search_str" argument must be present and be a String, or this cast throws. It is
        // read before the base view is built, so the search word is set up front.
        searchWord = args().getArgument<String>("search_str") as String
        return super<BaseRecyclerFragment>.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Refresh and load-more are both off, so the list holds only what the first request returns.
     */
    override fun isPullToRefreshEnabled(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<BaseRecyclerFragment>.onViewCreated(view, savedInstanceState)
        // The "no result" title is only set when a refresh container exists.
        refreshContainer?.also {
            AppTipsRecyclerViewContainer.EmptyViewBuilder(it.context, it)
                    .setTitle(R.string.no_search_result)
                    .apply()
        }
    }


    override fun requestData(existPageListControlViewModel: RefreshableListControlViewModel<UserProfile>?): Observable<UserListResponse> {
        // Asks for 30 users at a time. With no existing list the cursor is null, which requests
        // the first page.
        return ApiManager.apiService.searchUsers(searchWord, existPageListControlViewModel?.pageList?.latestResponse()?.cursor, 30)
                .map(ResponseMapper())
    }

    override fun createItemControl(recyclerView: ViewGroup) = UserFollowItemControlView(LayoutInflater.from(recyclerView.context).inflate(R.layout.user_follow_item_view, recyclerView, false))

    override fun createItemViewModel(group: ViewGroup): ListItemViewModel<UserProfile> {
        return UserFollowItemControlViewModel()
    }

}
