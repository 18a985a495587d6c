/*
 * Builds the two item lists for a ringtone feed's share sheet. FeedMenuMapper turns the cached
 * flag into the function row, and createMenu in the companion supplies the fixed social row;
 * ShareLauncher zips the two. The feed is kept on the menu so the mapper can compare its owner
 * with the signed-in account.
 */
package com.velbeno.ringtone.share.menu

import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * 分享作品的菜单
 */
class FeedShareMenu(val ringtoneFeed: RingtoneFeed) : ShareMenuBase() {

    class FeedMenuMapper(private val menu: FeedShareMenu) :
        Function<Boolean, MutableList<ShareFragment.MenuItem>> {
        /**
         * A true flag picks the delete-download title with the succeed icon, and false picks the
         * plain download pair. For example, a cached ringtone owned by someone else yields two
         * items: delete download and set ring.
         */
        override fun apply(it: Boolean): MutableList<ShareFragment.MenuItem> {

            val list = mutableListOf<ShareFragment.MenuItem>()

            val title = if (it) R.string.delete_download else R.string.download
            val drawable =
                if (it) R.drawable.icon_social_download_succeed_normal else R.drawable.icon_social_download_normal
            val downloadItem = createItem(title, drawable)
            list.add(downloadItem)

            list.add(createItem(R.string.share_set_ring, R.drawable.icon_social_bell_normal))
            // Delete post is added only when the feed owner's id equals the current account id; a
            // null userInfo compares as null.
            if (menu.ringtoneFeed.userInfo?.userId == AccountManager.getInstance().userId) {
                //删除作品
                list.add(createItem(R.string.delete_post, R.drawable.icon_social_delete_normal))
            }
            return list
        }
    }


    companion object {
        /**
         * A new list with new icons is built on each call, and the insertion order is the order
         * shown.
         */
        fun createMenu(): Observable<MutableList<ShareFragment.MenuItem>> {
            val functionItems = mutableListOf<ShareFragment.MenuItem>()
            functionItems.add(createItem(R.string.wx_friend, R.drawable.icon_social_wechat_normal))
            functionItems.add(createItem(R.string.wx_timeline, R.drawable.icon_social_pyquan_normal))
            functionItems.add(createItem(R.string.qq_friend, R.drawable.icon_social_qq_normal))
            functionItems.add(createItem(R.string.qq_zone, R.drawable.icon_social_qqzone_normal))
            functionItems.add(createItem(R.string.link, R.drawable.icon_social_link_normal))
            return Observable.just(functionItems)
        }

    }


}
