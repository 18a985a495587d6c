/*
 * Zipper for ShareLauncher.createPlainLinkShare: merges the action and social-share lists into an
 * untagged ShareFragment. Every click does two things in order. First a fresh LinkShareExecutor
 * shares the link with the template, title and message. Then the optional caller listener is told
 * about the same item.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.functions.BiFunction

internal class PlainLinkMenuFunction(private val activity: FragmentActivity, private val link: String,
                                     private val template: String, private val shareTitle: String?,
                                     private val shareMessage: String?,
                                     private val listener: ShareFragment.OnItemClickListener?) :
        BiFunction<List<ShareFragment.MenuItem>, List<ShareFragment.MenuItem>, ShareFragment> {
    override fun apply(actions: List<ShareFragment.MenuItem>, socialShares: List<ShareFragment.MenuItem>): ShareFragment {
        return buildPlainLinkPopup(actions, socialShares)
    }

    private fun buildPlainLinkPopup(actions: List<ShareFragment.MenuItem>, socialShares: List<ShareFragment.MenuItem>): ShareFragment = ShareFragment.Builder()
            .setTopItems(actions)
            .setBottomItems(socialShares)
            .setOnItemClick {
                // Sharing runs first; if it throws, the caller's listener below is not reached.
                LinkShareExecutor(activity).shareLink(link, template, shareTitle, shareMessage, it)
                // A null listener simply skips the callback; the share above still happens.
                listener?.onItemClick(it)
            }
            .build()
}
