/*
 * Builds share-sheet menus for one ringtone feed. buildOptions emits a fixed list of social and
 * link targets, while FeedMenuMapper turns a downloaded flag into the feed's action items. The
 * mapper reads the feed through its owner to decide whether the delete-post item is shown.
 */
package com.velbeno.ringtone.share.panel

import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.share.view.ShareFragment.MenuItem
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.ArrayList

class FeedShareOptions(@JvmField val feed: RingtoneFeed) : BaseSharePanel() {
    /**
     * Ignores feed; emits the same five items once, in fixed order, then completes.
     */
    fun buildOptions(): Observable<List<MenuItem>> {
        val items = ArrayList<MenuItem>()
        items.add(createShareItem(R.string.wx_friend, loadIcon(R.drawable.icon_social_wechat)))
        items.add(createShareItem(R.string.wx_timeline, loadIcon(R.drawable.icon_social_pyquan_normal)))
        items.add(createShareItem(R.string.qq_friend, loadIcon(R.drawable.icon_social_qq)))
        items.add(createShareItem(R.string.qq_zone, loadIcon(R.drawable.icon_social_qqzone)))
        items.add(createShareItem(R.string.link, loadIcon(R.drawable.icon_social_link_normal)))
        return Observable.just(items)
    }

    // Maps whether the feed is downloaded to the feed's menu items.
    class FeedMenuMapper(private val owner: FeedShareOptions) :
        Function<Boolean, List<MenuItem>> {
        override fun apply(downloaded: Boolean): List<MenuItem> {
            val items = ArrayList<MenuItem>()
            // Exactly one of download or delete-download is added, so the list already has two
            // items after set-ring.
            if (downloaded) {
                items.add(createShareItem(R.string.delete_download, loadIcon(R.drawable.icon_universal_download_succeed_black)))
            } else {
                items.add(createShareItem(R.string.download, loadTintedIcon(R.drawable.icon_universal_download_default, R.color.color_475669, 0)))
            }
            items.add(createShareItem(R.string.share_set_ring, loadTintedIcon(R.drawable.icon_nav_notification_normal, R.color.color_475669, 0)))
            // A null userInfo gives a null selfId, which matches only if the account's userId is
            // also null; e.g. another user's undownloaded feed yields just download and set-ring.
            val selfId = owner.feed.userInfo?.userId
            if (selfId == AccountManager.getInstance().userId) {
                items.add(createShareItem(R.string.delete_post, loadTintedIcon(R.drawable.icon_universal_delete_default, R.color.color_475669, 0)))
            }
            return items
        }
    }
}
