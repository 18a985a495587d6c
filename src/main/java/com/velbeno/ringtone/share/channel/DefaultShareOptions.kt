/*
 * Gives the default share menu the same five entries as the link-carrying list: four plain-icon
 * channel items and a final link item tinted with a color resource. Every call builds a fresh
 * mutable list through the inherited ShareItemFactory helpers and hands it to subscribers as a
 * one-shot Observable.
 */
package com.velbeno.ringtone.share.channel

import android.annotation.SuppressLint
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.Observable

/**
 * @description 默认的分享渠道
 */
object DefaultShareOptions : ShareItemFactory() {

    @JvmStatic
    fun getShareOptions(): Observable<List<ShareFragment.MenuItem>> {
        val menuList = mutableListOf<ShareFragment.MenuItem>()
        menuList.add(createShareItem(R.string.wx_friend, loadDrawable(R.drawable.icon_social_wechat)))
        menuList.add(createShareItem(R.string.wx_timeline, loadDrawable(R.drawable.icon_social_pyquan_normal)))
        menuList.add(createShareItem(R.string.qq_friend, loadDrawable(R.drawable.icon_social_qq)))
        menuList.add(createShareItem(R.string.qq_zone, loadDrawable(R.drawable.icon_social_qqzone)))
        // The link item alone goes through loadTintedDrawable, which takes a color resource as
        // well as the icon.
        menuList.add(createShareItem(R.string.link, loadTintedDrawable(R.drawable.icon_social_link,
            R.color.color_5E2AFF)))
        return Observable.just(menuList)
    }

    @JvmStatic
    @SuppressLint("RxJavaEmptyErrorConsumer")
    fun getEmptyOptions(): Observable<List<ShareFragment.MenuItem>> {
        // Subscribers get exactly one emission holding an empty list, not an empty stream.
        val menuList = mutableListOf<ShareFragment.MenuItem>()
        return Observable.just(menuList)
    }
}
