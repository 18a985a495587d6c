/*
 * Builds the menus for a single ringtone feed. The companion's getShareOptions emits a fixed
 * channel list, with one extra leading item when CloudMusicImporter reports its app installed.
 * RingtoneFeedMenuBuilder is an RxJava Function that maps a Boolean into an action list and reads
 * the feed author from the wrapped options to decide whether a delete item appears.
 */
package com.velbeno.ringtone.share.channel

import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.share.CloudMusicImporter
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.Observable

class RingtoneFeedShareOptions(@JvmField val ringtoneFeed: RingtoneFeed) : ShareItemFactory() {

    companion object {

        @JvmStatic
        fun getShareOptions(): Observable<List<ShareFragment.MenuItem>> {
            val menuList = mutableListOf<ShareFragment.MenuItem>()
            // Without this item the list has four entries. With it there are five, and each social
            // item moves one index later.
            if (CloudMusicImporter.isCloudMusicInstalled()) {
                menuList.add(createShareItem(R.string.kuaishou_publish_video, loadDrawable(R.drawable.icon_social_kwai)))
            }
            menuList.add(createShareItem(R.string.wx_friend, loadDrawable(R.drawable.icon_social_wechat)))
            menuList.add(createShareItem(R.string.wx_timeline, loadDrawable(R.drawable.icon_social_pyquan_normal)))
            menuList.add(createShareItem(R.string.qq_friend, loadDrawable(R.drawable.icon_social_qq)))
            menuList.add(createShareItem(R.string.qq_zone, loadDrawable(R.drawable.icon_social_qqzone)))
            return Observable.just(menuList)
        }
    }

    class RingtoneFeedMenuBuilder(private val shareOptions: RingtoneFeedShareOptions)
        : io.reactivex.functions.Function<Boolean, List<ShareFragment.MenuItem>> {

        override fun apply(it: Boolean): List<ShareFragment.MenuItem> {
            val menuList = mutableListOf<ShareFragment.MenuItem>()
            // A true input yields the remove-download item and false yields the download item, so
            // exactly one of them always leads.
            if (it) {
                menuList.add(createShareItem(R.string.delete_download, loadDrawable(R.drawable.icon_universal_download_succeed_black)))
            } else {
                menuList.add(createShareItem(R.string.download, loadTintedDrawable(R.drawable.icon_universal_download_default, R.color.color_475669)))
            }
            menuList.add(createShareItem(R.string.share_set_ring, loadTintedDrawable(R.drawable.icon_nav_notification_normal, R.color.color_475669)))
            menuList.add(createShareItem(R.string.collect_music_sheet, loadTintedDrawable(R.drawable.icon_universal_collect_default, R.color.color_475669)))
            // The safe call lets a feed with no userInfo be compared as null against the current
            // account's userId.
            if (shareOptions.ringtoneFeed.userInfo?.userId == AccountManager.current().userId) {
                menuList.add(createShareItem(R.string.delete_post, loadTintedDrawable(R.drawable.icon_universal_delete_default, R.color.color_475669)))
            }
            menuList.add(createShareItem(R.string.link, loadTintedDrawable(R.drawable.icon_social_link, R.color.color_475669)))
            // The result has four items, or five when the current account matches the feed author.
            // It has no sheet-removal entry.
            return menuList
        }

    }
}
