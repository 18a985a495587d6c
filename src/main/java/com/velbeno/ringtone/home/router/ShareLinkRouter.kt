/*
 * Handles the "share-link" schema by starting a plain link share built from the URI's query
 * parameters. When the user picks a share item, the same URI is dispatched again with the original
 * callback.
 */
package com.velbeno.ringtone.home.router

import android.net.Uri
import android.os.Bundle
import com.kwai.common.rx.utils.RxDisposables
import com.solmetix.android.ringtone.schema.router.RouteMeta
import com.solmetix.android.ringtone.schema.router.SchemaRouter
import com.solmetix.android.ringtone.schema.router.SchemaRouterUtils
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.share.executor.ShareLauncher
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.internal.functions.Functions

class ShareLinkRouter(context: HomeActivity) : SchemaRouter<HomeActivity>("share-link", context) {

    override fun handle(uri: Uri, host: String?, callback: RouteMeta.Callback?): Boolean {
        val link = uri.getQueryParameter("link")
        val iconUrl = uri.getQueryParameter("iconUrl")
        val shareTemplate = uri.getQueryParameter("shareTemplate")
        val subTemplate = uri.getQueryParameter("subTemplate")
        // link and shareTemplate are required, and false is returned without either; subTemplate
        // and iconUrl may be null.
        if (link.isNullOrEmpty() || shareTemplate.isNullOrEmpty()) {
            return false
        }

        val disposable = ShareLauncher.createPlainLinkShare(context,
                link!!, shareTemplate!!, subTemplate, iconUrl,
                ShareResultListener(uri, callback))
                .subscribe(Functions.emptyConsumer(), ErrorToastConsumer(context))
        RxDisposables.add(disposable)
        return true
    }

    private class ShareResultListener(private val uri: Uri, private val callback: RouteMeta.Callback?) : ShareFragment.OnItemClickListener {

        /**
         * Any item click re-dispatches the route with an empty Bundle; the clicked textId is not
         * used.
         */
        override fun onItemClick(textId: Int) {
            SchemaRouterUtils.dispatch(uri, callback, Bundle())
        }

    }

}
