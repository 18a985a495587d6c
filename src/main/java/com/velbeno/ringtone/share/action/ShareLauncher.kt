/*
 * Builds and shows the share sheet for a ringtone feed or a user profile. Each entry point makes
 * two observables of menu items, one for the function row and one for the share row, and zips
 * them. The combiner casts each result to a MenuItem list, puts the first into the function items
 * and the second into the share items, and attaches a click listener. The built sheet is then
 * shown on the given activity. Clicks on a feed sheet go to the share executor by clicked string
 * resource id. Clicks on a profile sheet are dispatched here by that id to the link, WeChat or QQ
 * channels, and each is logged first.
 */
package com.velbeno.ringtone.share.action

import android.annotation.SuppressLint
import android.support.v4.app.FragmentActivity
import com.kwai.bizlog.BizLog as BizLogFacade
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.download.RingtoneDownloadManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.share.channel.QqShareHelper
import com.velbeno.ringtone.share.channel.WeChatSessionShare
import com.velbeno.ringtone.share.channel.WeChatTimelineShare
import com.velbeno.ringtone.share.content.ProfileShareContent
import com.velbeno.ringtone.share.content.ProfileShareFile
import com.velbeno.ringtone.share.executor.ShareExecutor as RingtoneShareHandler
import com.velbeno.ringtone.share.menu.FeedShareMenu
import com.velbeno.ringtone.share.menu.ShareMenuBase
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

object ShareLauncher {

    /**
     * Zip function for the feed sheet: t1 fills the function row and t2 the share row, so the
     * order of sources passed to Observable.zip decides which row each list lands in.
     */
    class FeedShareCombiner(
            private val activity: FragmentActivity,
            private val ringtone: RingtoneFeed
    ) : BiFunction<Any, Any, ShareFragment> {
        override fun apply(t1: Any, t2: Any): ShareFragment {
            return ShareFragment.Builder()
                    .addFunctionItems(t1 as MutableList<ShareFragment.MenuItem>)
                    .addShareItems(t2 as MutableList<ShareFragment.MenuItem>)
                    .setListener(object : ShareFragment.OnItemClickListener {
                        override fun onItemClick(textResId: Int) {
                            // A new executor is built on every click, using the activity and feed
                            // captured when the sheet was combined; the clicked text resource id
                            // selects the action.
                            RingtoneShareHandler(activity, ringtone).performAction(textResId)
                        }
                    })
                    .build()
        }
    }

    /**
     * 分享个人主页的组合器
     */
    class ProfileShareCombiner(
            private val activity: FragmentActivity,
            private val userProfile: UserProfile
    ) : BiFunction<Any, Any, ShareFragment> {
        /**
         * Uses the same row mapping as the feed combiner; in shareProfile t1 is an empty list, so
         * only the share row holds items.
         */
        override fun apply(t1: Any, t2: Any): ShareFragment {
            return ShareFragment.Builder()
                    .addFunctionItems(t1 as MutableList<ShareFragment.MenuItem>)
                    .addShareItems(t2 as MutableList<ShareFragment.MenuItem>)
                    .setListener(object : ShareFragment.OnItemClickListener {
                        override fun onItemClick(textResId: Int) {
                            // A new helper is made per click, and only the link branch uses it.
                            val sessionShareHelper = ProfileShareHelper(activity, userProfile)
                            // An id not matched below does nothing and logs nothing.
                            when (textResId) {
                                R.string.link -> {
                                    // Each branch logs its event name before starting the channel
                                    // call.
                                    BizLogFacade.logAction("SHARE_COPY_LINK")
                                    sessionShareHelper.shareLink()
                                }
                                R.string.wx_friend -> {
                                    BizLogFacade.logAction("SHARE_WX")
                                    // The WeChat branches pass a ProfileShareFile, while the QQ
                                    // branches below pass a ProfileShareContent.
                                    WeChatSessionShare(activity).share(ProfileShareFile(activity, userProfile))
                                }
                                R.string.wx_timeline -> {
                                    BizLogFacade.logAction("SHARE_WX_TL")
                                    WeChatTimelineShare(activity).share(ProfileShareFile(activity, userProfile))
                                }
                                R.string.qq_friend -> {
                                    BizLogFacade.logAction("SHARE_QQ")
                                    QqShareHelper(activity, ProfileShareContent(activity, userProfile)).shareToQq()
                                }
                                R.string.qq_zone -> {
                                    BizLogFacade.logAction("SHARE_QZONE")
                                    QqShareHelper(activity, ProfileShareContent(activity, userProfile)).shareToQzone()
                                }
                            }
                        }
                    }).build()
        }
    }

    /**
     * zip emits only after the cache check and the fixed social menu have each emitted, pairing
     * them one to one, so the sheet appears once both rows are ready.
     */
    @SuppressLint("RxJavaEmptyErrorConsumer")
    fun shareFeed(activity: FragmentActivity, ringtone: RingtoneFeed) {
        val shareMenu = FeedShareMenu(ringtone)

        // checkCached emits a Boolean that FeedMenuMapper turns into the download, set-ring and
        // possibly delete items.
        val menuItemsPrepare = RingtoneDownloadManager.getInstance().checkCached(shareMenu.ringtoneFeed).map(FeedShareMenu.FeedMenuMapper(shareMenu))
        // The cache-based list is passed first so it fills the function row, and the
        // WeChat/QQ/link list fills the share row; observeOn makes show run on the Android main
        // thread whatever thread the sources emit on.
        Observable.zip(menuItemsPrepare, FeedShareMenu.createMenu(), FeedShareCombiner(activity, ringtone))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { shareFragment ->
                    shareFragment.show(activity)
                }
    }


    /**
     * The profile sheet gets an empty function row and a share row built inline, holding the same
     * five social entries in the same order as FeedShareMenu.createMenu.
     */
    @SuppressLint("RxJavaEmptyErrorConsumer")
    fun shareProfile(activity: FragmentActivity, userProfile: UserProfile) {
        val menuItemsPrepare = Observable.just(mutableListOf<ShareFragment.MenuItem>())
        val result = mutableListOf<ShareFragment.MenuItem>()
        result.add(ShareMenuBase.createItem(R.string.wx_friend, R.drawable.icon_social_wechat_normal))
        result.add(ShareMenuBase.createItem(R.string.wx_timeline, R.drawable.icon_social_pyquan_normal))
        result.add(ShareMenuBase.createItem(R.string.qq_friend, R.drawable.icon_social_qq_normal))
        result.add(ShareMenuBase.createItem(R.string.qq_zone, R.drawable.icon_social_qqzone_normal))
        result.add(ShareMenuBase.createItem(R.string.link, R.drawable.icon_social_link_normal))
        val shareMenuItems: Observable<MutableList<ShareFragment.MenuItem>> = Observable.just(result)
        Observable.zip(menuItemsPrepare, shareMenuItems, ProfileShareCombiner(activity, userProfile))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { shareFragment ->
                    shareFragment.show(activity)
                }
    }
}
