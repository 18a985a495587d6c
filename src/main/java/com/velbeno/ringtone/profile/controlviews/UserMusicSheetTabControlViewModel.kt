/*
 * A variant of the music sheet tab: after the base bind hands out profiles, it raises both lists
 * to thirty sheets for the first request and for every later one.
 */
package com.velbeno.ringtone.profile.controlviews

import com.velbeno.ringtone.R

class UserMusicSheetTabControlViewModel : MusicSheetTabControlViewModel() {

    override fun onBind() {
        super.onBind()
        (getChild(R.id.myMusicSheetRecyclerView.toLong()) as CreatedMusicSheetListViewModel?)?.run {
            setFirstPageSize(30)
            setPageSize(30)
        }
        (getChild(R.id.favMusicSheetRecyclerView.toLong()) as FavMusicSheetListViewModel?)?.run {
            setFirstPageSize(30)
            setPageSize(30)
        }
    }

}
