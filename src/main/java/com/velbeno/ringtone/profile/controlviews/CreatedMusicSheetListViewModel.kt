package com.velbeno.ringtone.profile.controlviews

import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.response.ResponseFunction
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.musicsheet.MusicSheetItemControlViewModel
import io.reactivex.Observable

class CreatedMusicSheetListViewModel : PageListControlViewModel2<BaseViewModel, MusicSheet>() {

    private var userProfile: UserProfile? = null
    private var ownProfile: Boolean = false

    override fun createChild(id: Long): BaseViewModel {
        return getSheetItemViewModel(id)
    }

    fun getSheetItemViewModel(id: Long): MusicSheetItemControlViewModel {
        // Throws if the id has no entry in id2DataMap or if its entry is not a MusicSheet.
        val musicSheet = this.id2DataMap[id]!! as MusicSheet
        return MusicSheetItemControlViewModel(musicSheet)
    }

    /**
     * Defaults until the setters override them. With the placeholder the owner's first page shows
     * up to 3 + 1 = 4 entries.
     */
    private var firstPageSize: Int = 3
    private var pageSize: Int = 6

    fun setUserProfile(userProfile: UserProfile?) {
        this.userProfile = userProfile
    }

    fun setOwnProfile(ownProfile: Boolean) {
        this.ownProfile = ownProfile
    }

    fun isOwnProfile(): Boolean {
        return ownProfile
    }

    fun setFirstPageSize(size: Int) {
        this.firstPageSize = size
    }

    fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
    }

    override fun createRequest(): Observable<out CursorResponse<MusicSheet>> {
        // Captured once, so the page size and the placeholder check use the same value even if
        // isFirstPage changes before the response arrives.
        var firstPage = isFirstPage()
        return ApiManager.apiService
                .getCreatedMusicSheets(userProfile?.userId, nextCursor(),
                        if (firstPage) firstPageSize else pageSize)
                .map(ResponseFunction())
                    .doOnNext {
                        // On the owner's own profile the first page starts with a placeholder entry
                        if (firstPage && isOwnProfile()) {
                            // The same companion instance is inserted into every owner's first
                            // page.
                            it.items.add(0, placeholderSheet)
                        }
                    }
    }

    companion object {
        val placeholderSheet = MusicSheet()
    }

}
