/*
 * Handles the "webview" schema by routing the URI into the web page fragment already on screen,
 * or, if there is none, by opening a new one for the url parameter. currentFragment tracks the
 * fragment that received the route and is cleared when a newly opened fragment is dismissed.
 */
package com.velbeno.ringtone.home.router

import android.arch.lifecycle.Lifecycle
import android.net.Uri
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.webview.WebViewFragment
import com.solmetix.android.ringtone.schema.router.RouteMeta
import com.solmetix.android.ringtone.schema.router.SchemaRouter

class WebViewRouter(context: HomeActivity) : SchemaRouter<HomeActivity>("webview", context) {

    private var currentFragment: WebViewFragment? = null

    fun setCurrentFragment(currentFragment: WebViewFragment?) {
        this.currentFragment = currentFragment
    }

    override fun handle(uri: Uri, host: String?, callback: RouteMeta.Callback?): Boolean {
        // The lookup by WebViewFragment.pageId overwrites any stored fragment, so a page found on
        // screen is used instead of opening a new one.
        currentFragment = context.supportFragmentManager.findFragmentById(WebViewFragment.pageId) as WebViewFragment?
        if (currentFragment != null) {
            val fragment = currentFragment as WebViewFragment
            routeWithLifecycle(uri, callback, fragment, fragment.lifecycle, Lifecycle.Event.ON_CREATE)
        } else {
            val url = uri.getQueryParameter("url")
            // Opening a new page needs a url; without one, false is returned.
            if (url.isNullOrEmpty()) {
                return false
            }
            // Inside also, the route is registered with the new fragment's lifecycle and ON_CREATE
            // before showIn displays it.
            FragmentArgs.withArg(WebViewFragment().also {
                currentFragment = it
                routeWithLifecycle(uri, callback, it, it.lifecycle, Lifecycle.Event.ON_CREATE)
            }, WebViewFragment.urlKey, url)
                            .showIn(context)
            currentFragment!!.setOnDismissListener(object : FrameFragment.OnDismissListener {
                                override fun onDismiss(frame: FrameFragment) {
                                    setCurrentFragment(null)
                                }
                            })
        }
        return true
    }
}
