/*
 * Same as SocialLinkShareOptions without the link item: buildOptions emits exactly four social
 * targets once, and emptyOptions emits an empty list once.
 */
package com.velbeno.ringtone.share.panel

import android.annotation.SuppressLint
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.share.view.ShareFragment.MenuItem
import io.reactivex.Observable
import java.util.ArrayList

object SocialShareOptions : BaseSharePanel() {
    @JvmStatic
    fun buildOptions(): Observable<List<MenuItem>> {
        val items = ArrayList<MenuItem>()
        items.add(createShareItem(R.string.wx_friend, loadIcon(R.drawable.icon_social_wechat)))
        items.add(createShareItem(R.string.wx_timeline, loadIcon(R.drawable.icon_social_pyquan_normal)))
        items.add(createShareItem(R.string.qq_friend, loadIcon(R.drawable.icon_social_qq)))
        items.add(createShareItem(R.string.qq_zone, loadIcon(R.drawable.icon_social_qqzone)))
        return Observable.just(items)
    }

    @SuppressLint("RxJavaEmptyErrorConsumer")
    @JvmStatic
    fun emptyOptions(): Observable<List<MenuItem>> {
        // ArrayList() takes its element type from the declared return type, so this emits an empty
        // List<MenuItem>.
        return Observable.just(ArrayList())
    }
}
