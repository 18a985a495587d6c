/*
 * Pages through the music sheets a user created. Each request goes to the API with the profile's
 * user id, cursor2 and a page size that differs between the first and later pages. The tab view
 * model sets the profile and the own-profile flag before loading. When that flag is set, the first
 * page gets the shared placeholder sheet at its front. Row view models are found by matching an
 * item's hashCode to the row id.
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

class CreatedMusicSheetListViewModel : PageListControlViewModel<MusicSheet>() {

    private var userProfile: UserProfile? = null
    /** The profile under the name the list view reads. */
    val profile get() = userProfile
    private var ownProfile: Boolean = false

    fun createItemViewModel(id: Long): BaseViewModel {
        return getSheetItemViewModel(id)
    }

    fun getSheetItemViewModel(id: Long): MusicSheetItemControlViewModel {
        // The id must be an item's hashCode widened to Long, and the first matching item wins. An
        // id that matches nothing makes first throw NoSuchElementException.
        val musicSheet = items.value.first { it.hashCode().toLong() == id }
        return MusicSheetItemControlViewModel(musicSheet)
    }

    /**
     * By default the first request asks for three sheets and each later one for six; the setters
     * change these before the next request.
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
        // Read once, before the request, so the doOnNext below tests the page state the request
        // was built for and not the state when the response arrives.
        var firstPage = isFirstPage()
        return ApiManager.apiService
                .getCreatedMusicSheets(userProfile?.userId, cursor2,
                        if (firstPage) firstPageSize else pageSize)
                .map(ResponseFunction())
                    .doOnNext {
                        // On the owner's own profile the first page starts with a placeholder entry
                        if (firstPage && isOwnProfile()) {
                            // This runs after mapping, so an owner's first page of 3 fetched
                            // sheets becomes 4 items.
                            it.items.add(0, placeholderSheet)
                        }
                    }
    }

    companion object {
        /**
         * JvmName renames the getter so it does not clash with the JVM signature of
         * getPlaceholderSheet() below; allMusicSheet and getAllMusicSheet() need the same.
         */
        @get:JvmName("placeholderSheetValue")
        val placeholderSheet = MusicSheet()
        // The same placeholder entry under the names its readers use.
        @get:JvmName("allMusicSheetValue")
        val allMusicSheet get() = placeholderSheet
        val createMusicSheetEntry get() = placeholderSheet
        val createMusicSheetItem get() = placeholderSheet
        fun getPlaceholderSheet() = placeholderSheet
        fun getAllMusicSheet() = placeholderSheet
    }

}
