/*
 * Zipper for ShareLauncher.shareRingtone: builds a popup tagged RINGTONE_MORE_POPUP, with actions
 * on top and social shares below. Each click hands the clicked item to a new ShareExecutor built
 * from the captured activity and feed, so action entries and share entries reach the same
 * handleAction method.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.functions.BiFunction

internal class RingtoneMenuFunction(private val activity: FragmentActivity, private val feed: RingtoneFeed) : BiFunction<List<ShareFragment.MenuItem>, List<ShareFragment.MenuItem>, ShareFragment> {
    override fun apply(actions: List<ShareFragment.MenuItem>, socialShares: List<ShareFragment.MenuItem>): ShareFragment {
        return buildRingtonePopup(actions, socialShares)
    }

    private fun buildRingtonePopup(actions: List<ShareFragment.MenuItem>, socialShares: List<ShareFragment.MenuItem>): ShareFragment = ShareFragment.Builder()
            .setTag("RINGTONE_MORE_POPUP")
            .setTopItems(actions)
            .setBottomItems(socialShares)
            .setOnItemClick { ShareExecutor(activity, feed).handleAction(it) }.build()
}
