/*
 * Zipper for ShareLauncher.shareAtlas: turns the action list and the social-share list into one
 * tagged ShareFragment, with actions as top items and shares as bottom items. Each click builds a
 * new AtlasShareExecutor and passes it the captured feed, the actionType and the clicked item, so
 * the popup acts on the feed it was opened for.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity
import com.kwai.common.rx.utils.cast
import com.velbeno.ringtone.entity.AtlasFeed
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.functions.BiFunction

internal class AtlasMenuFunction(private val activity: FragmentActivity, private val atlasFeed: AtlasFeed, private val actionType: Int) :
        BiFunction<List<ShareFragment.MenuItem>, List<ShareFragment.MenuItem>, ShareFragment> {

    override fun apply(actions: List<ShareFragment.MenuItem>, socialShares: List<ShareFragment.MenuItem>): ShareFragment = ShareFragment.Builder()
            .setTag("ATLAS_SHARE_POPUP")
            .setTopItems(actions)
            .setBottomItems(socialShares)
            .setOnItemClick { AtlasShareExecutor(activity.cast()).executeAction(atlasFeed, actionType, it) }
            .build()
}
