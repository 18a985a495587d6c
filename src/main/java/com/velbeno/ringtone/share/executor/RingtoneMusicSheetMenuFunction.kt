/*
 * Zipper for ShareLauncher.shareMusicSheetWithFeed: combines the action and social-share lists
 * into an untagged popup with actions on top. Clicks create a MusicSheetRemoveExecutor from the
 * activity, sheet and feed and pass it the clicked item through handleAction, so every entry,
 * shares included, goes through that one executor.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.functions.BiFunction

class RingtoneMusicSheetMenuFunction(private val activity : FragmentActivity,
                                     private val sheet : MusicSheet,
                                     private val feed : RingtoneFeed) :
        BiFunction<List<ShareFragment.MenuItem>, List<ShareFragment.MenuItem>, ShareFragment> {

    override fun apply(actions: List<ShareFragment.MenuItem>,
                       socialShares: List<ShareFragment.MenuItem>): ShareFragment {
        return buildRingtoneMusicSheetPopup(actions, socialShares)
    }

    private fun buildRingtoneMusicSheetPopup(actions: List<ShareFragment.MenuItem>,
                                     socialShares: List<ShareFragment.MenuItem>): ShareFragment {
        // The builder chain runs inside zip's zipper, on the emitting source's thread; only the
        // later show step is moved to the main thread.
        return ShareFragment.Builder()
                .setTopItems(actions)
                .setBottomItems(socialShares)
                .setOnItemClick { MusicSheetRemoveExecutor(activity, sheet, feed).handleAction(it) }
                .build()
    }

}
