/*
 * Shows the current user's collected music sheets: on setup it binds a MusicSheetListControlView
 * over the root SwipeRefreshLayout to a CollectedByMeMusicSheetTabLCVM built from the account's
 * user id, and it logs the page when constructed.
 */
package com.velbeno.ringtone.home.controlviews.my.v2

import android.support.v4.widget.SwipeRefreshLayout
import com.kwai.common.rx.utils.CastUtils
import com.kwai.kt.extensions.ViewModelExtensions
import com.kwai.log.biz.PageLogger
import com.velbeno.gifshow.fragment.common.EmbedListFragment
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.musicsheet.CollectedByMeMusicSheetTabLCVM
import com.velbeno.ringtone.musicsheet.MusicSheetTabListView as MusicSheetListControlView

class CollectByMeMusicSheetListFragmentV2: EmbedListFragment() {
    init {
        PageLogger.logPage(this, "MINE_FAV_MUSIC_SHEET_LIST_V2")
    }

    override fun setupViews() {
        // Binding happens only when the binder reports it can bind; otherwise no view or view
        // model is created. The root view is force-unwrapped and cast to SwipeRefreshLayout, so it
        // must already exist here.
        if (ViewModelExtensions.binder(this).canBind()) {
            ViewModelExtensions.binder(this).bind(MusicSheetListControlView(CastUtils.cast<SwipeRefreshLayout>(rootView!!)),
                    CollectedByMeMusicSheetTabLCVM(AccountManager.getInstance().userId))
        }
    }
}
