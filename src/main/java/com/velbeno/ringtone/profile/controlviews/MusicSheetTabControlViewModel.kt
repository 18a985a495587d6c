/*
 * Owns the created and favorite music sheet lists as children keyed by their recycler view ids. On
 * each bind it hands both the current userProfile and tells the created list whether it is the
 * signed-in user's own profile.
 */
package com.velbeno.ringtone.profile.controlviews

import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfile

open class MusicSheetTabControlViewModel(): BaseViewModel() {

    var userProfile: UserProfile? = null

    init {
        addChild(R.id.myMusicSheetRecyclerView.toLong(), CreatedMusicSheetListViewModel())
        addChild(R.id.favMusicSheetRecyclerView.toLong(), FavMusicSheetListViewModel())
    }

    override fun onBind() {
        super.onBind()
        bindChildProfiles()
    }

    /**
     * Set userProfile before bind, or call this again after changing it; the children keep
     * whatever profile they were last given.
     */
    fun bindChildProfiles() {
        (getChild(R.id.myMusicSheetRecyclerView.toLong()) as CreatedMusicSheetListViewModel?)?.run {
            setUserProfile(userProfile)
            setOwnProfile(AccountManager.getInstance().userId == userProfile?.userId)
        }
        (getChild(R.id.favMusicSheetRecyclerView.toLong()) as FavMusicSheetListViewModel?)?.run {
            setUserProfile(userProfile)
        }
    }

}
