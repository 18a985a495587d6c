/*
 * Supplies the share-menu content for a RingtoneFeed as two Observable lists of
 * ShareFragment.MenuItem, both built with ShareMenuBase's createItem and icon helpers. The social
 * list is fixed apart from an optional publish entry at its head. The action list is built after
 * an asynchronous cache check and changes with cache state, post ownership and whether the feed
 * has coloring.
 */
package com.velbeno.ringtone.share.menu

import android.annotation.SuppressLint

import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.atlas.RingtoneCache
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.share.MusicImportLauncher
import com.velbeno.ringtone.share.view.ShareFragment

import io.reactivex.Observable

class RingtoneShareMenu(private val ringtoneFeed: RingtoneFeed) : ShareMenuBase() {
    override fun getSocialShareItems(): Observable<List<ShareFragment.MenuItem>> {
        val list = mutableListOf<ShareFragment.MenuItem>()
        // The publish-video item is added only when music import is available, and it goes first
        // in the list.
        if (MusicImportLauncher.isMusicImportAvailable())
            list.add(createItem(R.string.kuaishou_publish_video, createIcon(R.drawable.icon_social_kwai)))
        list.add(createItem(R.string.wx_friend, createIcon(R.drawable.icon_social_wechat)))
        list.add(createItem(R.string.wx_timeline, createIcon(R.drawable.icon_social_pyquan_normal)))
        list.add(createItem(R.string.qq_friend, createIcon(R.drawable.icon_social_qq)))
        list.add(createItem(R.string.qq_zone, createIcon(R.drawable.icon_social_qqzone)))
        return Observable.just(list)
    }

    @SuppressLint("RxJavaEmptyErrorConsumer")
    override fun getActionItems(): Observable<List<ShareFragment.MenuItem>> {
        // Every emission of checkCached builds a fresh list, whose first entry is either
        // delete-download or download, depending on whether the ringtone is cached.
        return RingtoneCache.instance
                .checkCached(ringtoneFeed)
                .map { isCached ->
                    val list = mutableListOf<ShareFragment.MenuItem>()
                    if (isCached) {
                        list.add(createItem(R.string.delete_download, createIcon(R.drawable.icon_universal_download_succeed_black)))
                    } else {
                        list.add(createItem(R.string.download, createTintedIcon(R.drawable.icon_universal_download_default, R.color.color_475669, 0)))
                    }
                    list.add(createItem(R.string.share_set_ring, createTintedIcon(R.drawable.icon_nav_notification_normal, R.color.color_475669, 0)))
                    list.add(createItem(R.string.collect_music_sheet, createTintedIcon(R.drawable.icon_universal_collect_default, R.color.color_475669, 0)))
                    // The delete-post entry is shown only when the feed's user id equals the
                    // current account's user id.
                    if (ringtoneFeed.userInfo?.userId == AccountManager.getInstance().userId) {
                        list.add(createItem(R.string.delete_post, createTintedIcon(R.drawable.icon_universal_delete_default, R.color.color_475669, 0)))
                    }
                    list.add(createItem(R.string.link, createTintedIcon(R.drawable.icon_social_link, R.color.color_475669, 0)))
                    // The coloring entry appears only for feeds with a non-null coloring, and it
                    // uses the same notification icon as set-ring with a different tint colour.
                    if (ringtoneFeed.coloring != null) {
                        list.add(createItem(R.string.share_set_coloring, createTintedIcon(R.drawable.icon_nav_notification_normal, R.color.color_FF5E5E, 0)))
                    }
                    list
                }
    }
}
