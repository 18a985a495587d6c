/*
 * Zipper for ShareLauncher.sharePicture: builds a popup tagged PICTURE_SHARE_POPUP with actions on
 * top and social shares below. The local picture path is only stored here. A new
 * PictureShareExecutor uses it when an item is clicked, not when the menu opens.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.functions.BiFunction

internal class PictureMenuFunction(private val activity: FragmentActivity, private val localPicturePath: String) :
        BiFunction<List<ShareFragment.MenuItem>, List<ShareFragment.MenuItem>, ShareFragment> {
    override fun apply(actions: List<ShareFragment.MenuItem>, socialShares: List<ShareFragment.MenuItem>): ShareFragment {
        return buildPicturePopup(actions, socialShares)
    }

    private fun buildPicturePopup(actions: List<ShareFragment.MenuItem>, socialShares: List<ShareFragment.MenuItem>): ShareFragment = ShareFragment.Builder()
            .setTag("PICTURE_SHARE_POPUP")
            .setTopItems(actions)
            .setBottomItems(socialShares)
            .setOnItemClick { PictureShareExecutor(activity).shareLocalPicture(localPicturePath, it) }
            .build()
}
