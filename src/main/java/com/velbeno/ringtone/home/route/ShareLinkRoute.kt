/*
 * Shares a plain link built from route parameters. handle requires link and shareTemplate and
 * passes them, with the optional subTemplate and iconUrl, to ShareManager.sharePlainLink. It also
 * hands over a ShareCallback that reports back to the route caller once a share item is clicked.
 */
package com.velbeno.ringtone.home.route

import android.net.Uri
import android.os.Bundle
import com.kwai.app.common.utils.checkDisposed
import com.solmetix.android.ringtone.schema.router.Routable
import com.solmetix.android.ringtone.schema.router.Router.RouteCallback
import com.solmetix.android.ringtone.schema.router.dispatchCallback
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.share.executor.ShareManager
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.internal.functions.Functions

/**
 * 分享一个链接
 */
class ShareLinkRoute(context: HomeActivity) : Routable<HomeActivity>("share-link", context) {

    override fun handle(uri: Uri, segment: String?, callback: RouteCallback?): Boolean {
        val link = uri.getQueryParameter("link")
        val iconUrl = uri.getQueryParameter("iconUrl")
        val shareTemplate = uri.getQueryParameter("shareTemplate")
        val subTemplate = uri.getQueryParameter("subTemplate")

        // Both link and shareTemplate must be non-empty, while subTemplate and iconUrl may be
        // null; share-link?link=x without shareTemplate returns false.
        return if (!link.isNullOrEmpty() && !shareTemplate.isNullOrEmpty()) {
            //参数有效

            ShareManager.sharePlainLink(value, link!!, shareTemplate!!, subTemplate, iconUrl, ShareCallback(uri, callback))
                    .subscribe(Functions.emptyConsumer(), ErrorToastConsumer(value))
                    .checkDisposed()

            // True only means sharing started; emitted values are ignored and errors become
            // toasts.
            true
        } else {

            false
        }
    }

    private class ShareCallback(private val uri: Uri, private val callback: RouteCallback?) : ShareFragment.OnItemClickListener {

        /**
         * Every item position triggers the same dispatch with an empty Bundle.
         */
        override fun onItemClick(position: Int) {
            dispatchCallback(uri, callback, Bundle())
        }
    }
}
