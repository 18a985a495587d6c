/*
 * Pages through the music sheets a user has favorited. It calls the API with the profile's user
 * id, cursor2 and a size of four on the first request and six afterwards. Unlike the
 * created-sheets list it adds no placeholder, and the tab view model supplies the profile before
 * loading.
 */
package com.velbeno.ringtone.profile.controlviews

import com.kwai.app.ringtone.controlviews.common.PageListControlViewModel
import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.response.ResponseFunction
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.musicsheet.MusicSheetItemControlViewModel
import io.reactivex.Observable

class FavMusicSheetListViewModel : PageListControlViewModel<MusicSheet>() {

    private var userProfile: UserProfile? = null
    /** The profile under the name the list view reads. */
    val profile get() = userProfile

    fun createItemViewModel(id: Long): BaseViewModel {
        return getSheetItemViewModel(id)
    }

    fun getSheetItemViewModel(id: Long): MusicSheetItemControlViewModel {
        // Rows are keyed by the item's hashCode as Long, and the first match wins. An id that
        // matches nothing makes first throw NoSuchElementException.
        val musicSheet = items.value.first { it.hashCode().toLong() == id }
        return MusicSheetItemControlViewModel(musicSheet)
    }

    private var firstPageSize: Int = 4
    private var pageSize: Int = 6

    fun setUserProfile(userProfile: UserProfile?) {
        this.userProfile = userProfile
    }

    fun setFirstPageSize(size: Int) {
        this.firstPageSize = size
    }

    fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
    }

    override fun createRequest(): Observable<out CursorResponse<MusicSheet>> {
        // A null profile sends a null user id; isFirstPage() picks the size at the moment the
        // request is built.
        return ApiManager.apiService
                .getFavoriteMusicSheets(userProfile?.userId, cursor2,
                        if (isFirstPage()) firstPageSize else pageSize)
                .map(ResponseFunction())
    }

}
