/*
 * Supplies the share menu without a link entry: four plain-icon channel items built through the
 * ShareItemFactory helpers. Each call wraps a newly built list in an Observable that emits once.
 */
package com.velbeno.ringtone.share.channel

import android.annotation.SuppressLint
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.Observable

/**
 * @description 不带链接的分享渠道
 */
object SocialShareOptions : ShareItemFactory() {

    @JvmStatic
    fun getShareOptions(): Observable<List<ShareFragment.MenuItem>> {
        val menuList = mutableListOf<ShareFragment.MenuItem>()
        menuList.add(createShareItem(R.string.wx_friend, loadDrawable(R.drawable.icon_social_wechat)))
        menuList.add(createShareItem(R.string.wx_timeline, loadDrawable(R.drawable.icon_social_pyquan_normal)))
        menuList.add(createShareItem(R.string.qq_friend, loadDrawable(R.drawable.icon_social_qq)))
        menuList.add(createShareItem(R.string.qq_zone, loadDrawable(R.drawable.icon_social_qqzone)))
        // The list stops after the fourth channel item, and nothing tinted is added.
        return Observable.just(menuList)
    }

    @JvmStatic
    @SuppressLint("RxJavaEmptyErrorConsumer")
    fun getEmptyOptions(): Observable<List<ShareFragment.MenuItem>> {
        // The Observable emits one empty list and then completes, so subscribers are still called
        // once.
        val menuList = mutableListOf<ShareFragment.MenuItem>()
        return Observable.just(menuList)
    }
}
