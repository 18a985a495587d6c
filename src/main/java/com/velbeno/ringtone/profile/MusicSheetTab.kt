/*
 * Builds the profile pager page for music sheets, titled with the fragment's running sheetCount
 * rather than a count stored in the profile. Its view model receives the user profile before
 * bindChildProfiles is called. The page holds two RecyclerViews, myMusicSheetRecyclerView and
 * favMusicSheetRecyclerView. On attach it logs a show event and joins both lists to the
 * pull-to-zoom container, moving each through scrollToStickyTop. On detach it removes both.
 */
package com.velbeno.ringtone.profile

import android.arch.lifecycle.ViewModel
import android.view.View
import android.view.ViewGroup
import com.kwai.app.ringtone.controlviews.common.viewpager.PageFactory
import com.kwai.bizlog.BizLog
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.profile.controlviews.UserMusicSheetTabControlViewModel
import com.velbeno.ringtone.profile.MusicSheetTabPresenter as UserMusicSheetTabControlView

internal class MusicSheetTab(private val fragment: UserProfileFragment) : PageFactory() {

    /**
     * The fragment seeds sheetCount from the own-sheet and favourite-sheet counts, and the count
     * consumers then move it by one per event, so this title can differ from the profile's stored
     * numbers.
     */
    override val title: CharSequence
        get() = fragment.buildTabTitle(R.string.tab_music_sheet, fragment.sheetCount)

    override fun createViewModel(vg: ViewGroup): ViewModel {
        return UserMusicSheetTabControlViewModel().also {
            // The profile is assigned before bindChildProfiles runs, so that call finds
            // userProfile already set.
            it.userProfile = fragment.getUserOf()
            it.bindChildProfiles()
        }
    }

    override fun createPageView(vg: ViewGroup): ViewPresenter<out BaseViewModel, out View> {
        return UserMusicSheetTabControlView(vg, fragment.pullToZoomRefreshable)
    }

    override fun onAttach() {
        BizLog.instance.logEvent("MS_PROFILE_TAB_SHOW")
        val presenter = pageView as UserMusicSheetTabControlView
        presenter.run {
            // Both lists get identical handling, so they are gathered into one list and looped
            // over; onDetach must cover the same pair, or a list stays joined to the container.
            listOf(myMusicSheetRecyclerView, favMusicSheetRecyclerView)
        }.forEach { rv ->
            fragment.pullToZoomContainer.attachRecyclerView(rv)
            fragment.scrollToStickyTop(rv)
        }
    }

    override fun onDetach() {
        val presenter = pageView as UserMusicSheetTabControlView
        presenter.run {
            listOf(myMusicSheetRecyclerView, favMusicSheetRecyclerView)
        }.forEach { rv ->
            fragment.pullToZoomContainer.detachRecyclerView(rv)
        }
    }
}
