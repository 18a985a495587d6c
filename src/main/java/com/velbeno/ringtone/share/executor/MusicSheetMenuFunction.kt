/*
 * Zipper for ShareLauncher.shareMusicSheet: apply delegates to a private builder that puts the
 * action items on top and the social shares below, with no tag set. Clicks go to a
 * MusicSheetShareExecutor made fresh for each click from the captured activity and sheet, which
 * shares to the clicked item.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.functions.BiFunction

internal class MusicSheetMenuFunction(private val activity: FragmentActivity, private val sheet: MusicSheet) :
        BiFunction<List<ShareFragment.MenuItem>, List<ShareFragment.MenuItem>, ShareFragment> {
    override fun apply(actions: List<ShareFragment.MenuItem>,
                       socialShares: List<ShareFragment.MenuItem>): ShareFragment {
        return buildMusicSheetPopup(actions, socialShares)
    }

    private fun buildMusicSheetPopup(actions: List<ShareFragment.MenuItem>,
                                     socialShares: List<ShareFragment.MenuItem>): ShareFragment {
        // Called once per zipped pair, so each emission yields a separate popup instance.
        return ShareFragment.Builder()
                .setTopItems(actions)
                .setBottomItems(socialShares)
                .setOnItemClick { MusicSheetShareExecutor(activity, sheet).shareTo(it) }
                .build()
    }

}
