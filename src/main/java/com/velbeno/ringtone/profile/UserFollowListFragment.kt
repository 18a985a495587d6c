/*
 * Lists one user's fans or the users they follow as a paged recycler list, with each row pairing a
 * UserProfile with its own item view model. newInstance stores the user id and the chosen Type's
 * ordinal in the arguments. onCreateView reads them back before handing off to the base fragment.
 * The stored ordinal then picks the log page name, the title and the API call that feeds each
 * page. For example, newInstance("42", Type.FOLLOW) stores type 1, which gives "FOLLOW_LIST", the
 * follow title and getFollowings.
 */
package com.velbeno.ringtone.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.log.biz.pageName
import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.response.ModelUnwrapper
import com.kwai.kt.extensions.putSerializableArg as putInt
import com.kwai.kt.extensions.putSerializableArg as putString
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.profile.controlviews.UserFollowItemControlView
import com.velbeno.ringtone.profile.controlviews.UserFollowItemControlViewModel
import com.velbeno.ringtone.recyclerfragment.LinearLayoutRecyclerFragment
import com.velbeno.utility.ColorUtils
import io.reactivex.Observable

class UserFollowListFragment : LinearLayoutRecyclerFragment<UserProfile, UserFollowItemControlViewModel, UserFollowItemControlView>() {

    private lateinit var userId : String
    /**
     * Holds Type.ordinal rather than the enum, so each when below compares against ordinals and
     * needs an else branch for values other than 0 and 1.
     */
    private var type : Int = Type.FANS.ordinal

    companion object {
        fun newInstance(userId:String, type: Type):UserFollowListFragment {
            // putString and putInt are both aliases of putSerializableArg, so both keys are stored
            // through the same call.
            return UserFollowListFragment().putString("user_id", userId).putInt("type", type.ordinal)
        }

        enum class Type {
            FANS ,
            FOLLOW
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both reads happen before super.onCreateView, so the lateinit userId is set before
        // requestPage can read it. The !! throws if the fragment has no arguments.
        userId = arguments!!.getString("user_id")
        type = arguments!!.getInt("type")
        pageName = if (type == Type.FANS.ordinal) "FAN_LIST" else "FOLLOW_LIST"
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun shouldShowTitleBar(titleBarControlViewModel: SimpleTitleBarControlViewModel): Boolean {
        titleBarControlViewModel.title.value = when(type) {
            Type.FANS.ordinal -> ColorUtils.getString(R.string.fans)
            Type.FOLLOW.ordinal -> ColorUtils.getString(R.string.follow)
            else -> ""
        }
        return true
    }

    override fun requestPage(listVM: PageListControlViewModel2<UserFollowItemControlViewModel, UserProfile>): Observable<out CursorResponse<UserProfile>> {
        return when(type) {
            Type.FANS.ordinal -> {
                // The response is mapped through ModelUnwrapper into the CursorResponse the base
                // list expects. FOLLOW takes the same path through getFollowings.
                ApiServiceManager.apiService.getFans(userId, listVM.nextCursor(), 30).map(ModelUnwrapper())
            }
            Type.FOLLOW.ordinal -> {
                ApiServiceManager.apiService.getFollowings(userId, listVM.nextCursor(), 30).map(ModelUnwrapper())
            }
            else -> throw RuntimeException("unSupport type")
        }
    }

    override fun createItemView(parent: ViewGroup, viewType: Int): UserFollowItemControlView {
        // attachToRoot is false, so the parent only supplies layout params and the view is not
        // attached here.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.user_follow_item_view, parent, false)
        return UserFollowItemControlView(itemView)
    }

    override fun createViewModel(model: UserProfile): UserFollowItemControlViewModel {
        return UserFollowItemControlViewModel(model)
    }

}
