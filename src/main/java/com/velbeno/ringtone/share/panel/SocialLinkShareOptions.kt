/*
 * Supplies menu lists for a share panel: buildOptions emits four social targets plus a link item,
 * and emptyOptions emits an empty list, each once before completing.
 */
package com.velbeno.ringtone.share.panel

import android.annotation.SuppressLint
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.share.view.ShareFragment.MenuItem
import io.reactivex.Observable
import java.util.ArrayList

object SocialLinkShareOptions : BaseSharePanel() {
    @JvmStatic
    fun buildOptions(): Observable<List<MenuItem>> {
        // A new list is built on every call, so changing one emitted list does not affect later
        // calls.
        val items = ArrayList<MenuItem>()
        items.add(createShareItem(R.string.wx_friend, loadIcon(R.drawable.icon_social_wechat)))
        items.add(createShareItem(R.string.wx_timeline, loadIcon(R.drawable.icon_social_pyquan_normal)))
        items.add(createShareItem(R.string.qq_friend, loadIcon(R.drawable.icon_social_qq)))
        items.add(createShareItem(R.string.qq_zone, loadIcon(R.drawable.icon_social_qqzone)))
        items.add(createShareItem(R.string.link, loadIcon(R.drawable.icon_social_link_normal)))
        return Observable.just(items)
    }

    @SuppressLint("RxJavaEmptyErrorConsumer")
    @JvmStatic
    fun emptyOptions(): Observable<List<MenuItem>> {
        return Observable.just(ArrayList())
    }
}
