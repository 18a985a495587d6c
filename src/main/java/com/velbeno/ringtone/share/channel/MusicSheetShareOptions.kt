/*
 * Builds the menus for an item inside a music sheet. The companion's getShareOptions emits a fixed
 * channel list, with one extra leading item only when CloudMusicImporter reports its app
 * installed. MusicSheetMenuBuilder is an RxJava Function that maps a Boolean to an action list,
 * reading the sheet owner and the feed author from the wrapped options and comparing each with the
 * current account.
 */
package com.velbeno.ringtone.share.channel

import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.share.CloudMusicImporter
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.Observable

/**
 * @description 不同歌单的分享渠道
 */
class MusicSheetShareOptions(private val musicSheet: MusicSheet, @JvmField val ringtoneFeed: RingtoneFeed)
    : ShareItemFactory() {

    companion object {

        @JvmStatic
        fun getShareOptions(): Observable<List<ShareFragment.MenuItem>> {
            val menuList = mutableListOf<ShareFragment.MenuItem>()
            // When this check fails, the list starts with the first social item and every later
            // index shifts down by one.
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

    class MusicSheetMenuBuilder(private val shareOptions: MusicSheetShareOptions) : io.reactivex.functions.Function<Boolean, List<ShareFragment.MenuItem>> {

        override fun apply(it: Boolean): List<ShareFragment.MenuItem> {
            val menuList = mutableListOf<ShareFragment.MenuItem>()
            // The Boolean selects exactly one of the remove-download and download items, and that
            // item always comes first.
            if (it) {
                menuList.add(createShareItem(R.string.delete_download, loadDrawable(R.drawable.icon_universal_download_succeed_black)))
            } else {
                menuList.add(createShareItem(R.string.download, loadTintedDrawable(R.drawable.icon_universal_download_default, R.color.color_475669)))
            }
            menuList.add(createShareItem(R.string.share_set_ring, loadTintedDrawable(R.drawable.icon_nav_notification_normal, R.color.color_475669)))
            // The remove-from-sheet item appears only when the current account owns the sheet.
            if (shareOptions.musicSheet.userInfo.userId == AccountManager.current().userId) {
                menuList.add(createShareItem(R.string.remove_ringtone_from_music_sheet, loadTintedDrawable(R.drawable.icon_universal_delete_default, R.color.color_475669)))
            }
            menuList.add(createShareItem(R.string.collect_music_sheet, loadTintedDrawable(R.drawable.icon_universal_collect_default, R.color.color_475669)))
            // Because of the safe call, a feed without userInfo compares null against the current
            // userId.
            if (shareOptions.ringtoneFeed.userInfo?.userId == AccountManager.current().userId) {
                menuList.add(createShareItem(R.string.delete_post, loadTintedDrawable(R.drawable.icon_universal_delete_default, R.color.color_475669)))
            }
            menuList.add(createShareItem(R.string.link, loadTintedDrawable(R.drawable.icon_social_link, R.color.color_475669)))
            // The list holds four to six items: four when neither ownership check matches, six
            // when both do, and link is always last.
            return menuList
        }

    }

}
