/*
 * Zipper for ShareLauncher.shareProfile: apply forwards both lists to a private builder that puts
 * actions on top and social shares at the bottom, with no tag set. The captured profile is used
 * only on click, where a new UserProfileShareExecutor shares it to the clicked item; the lists
 * arrive already built.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.functions.BiFunction

internal class ProfileMenuFunction(private val activity: FragmentActivity, private val profile: UserProfile) :
        BiFunction<List<ShareFragment.MenuItem>, List<ShareFragment.MenuItem>, ShareFragment> {
    override fun apply(actions: List<ShareFragment.MenuItem>,
                       socialShares: List<ShareFragment.MenuItem>): ShareFragment {
        return buildProfilePopup(actions, socialShares)
    }

    private fun buildProfilePopup(actions: List<ShareFragment.MenuItem>,
                                  socialShares: List<ShareFragment.MenuItem>): ShareFragment {
        // Each click makes its own executor, so nothing carries over between clicks.
        return ShareFragment.Builder()
                .setTopItems(actions)
                .setBottomItems(socialShares)
                .setOnItemClick { UserProfileShareExecutor(activity, profile).shareTo(it) }
                .build()
    }

}
