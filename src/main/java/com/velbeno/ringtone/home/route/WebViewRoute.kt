/*
 * Shows web pages as an overlay. handle reuses a WebViewFragment already in the container, or else
 * creates one for the url query parameter. In both cases the uri and callback go to
 * routeOnLifecycle with the fragment's lifecycle and ON_CREATE. currentFragment keeps a created
 * fragment until its dismiss listener clears it.
 */
package com.velbeno.ringtone.home.route

import android.arch.lifecycle.Lifecycle
import android.net.Uri
import com.kwai.kt.extensions.putSerializableArg
import com.lsjwzh.dialog.OverlayFragment
import com.solmetix.android.ringtone.schema.router.Routable
import com.solmetix.android.ringtone.schema.router.Router.RouteCallback
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.webview.WebViewFragment

class WebViewRoute(context: HomeActivity) : Routable<HomeActivity>("webview", context) {

  /**
   * 当前显示的WebViewFragment，关闭后置空
   */
  private var currentFragment: WebViewFragment? = null

  override fun handle(uri: Uri, segment: String?, callback: RouteCallback?): Boolean {

    val fm = value.supportFragmentManager
    // The lookup runs on every call, so currentFragment follows the container rather than a stale
    // value.
    currentFragment = fm.findFragmentById(WebViewFragment.containerId()) as WebViewFragment?
    if (currentFragment != null) {
      //如果当前有webviewfragment正在显示，则继续注册回调
      currentFragment?.apply {
        routeOnLifecycle(uri, callback, this, this.lifecycle, Lifecycle.Event.ON_CREATE)
      }

      return true
    } else {

      val url = uri.getQueryParameter("url")
      // Reached only when no fragment is shown; a missing or empty url returns false.
      return if (url.isNullOrEmpty()) {
        false
      } else {
        currentFragment = WebViewFragment()
        currentFragment?.apply {
          routeOnLifecycle(uri, callback, this, this.lifecycle, Lifecycle.Event.ON_CREATE)
        }

        currentFragment?.putSerializableArg(WebViewFragment.argumentKey(), url)?.show(value)
        // Clearing on dismiss drops the reference to the closed fragment.
        currentFragment?.addListener(object : OverlayFragment.OnDismissListener {
          override fun onDismissed(fragment: OverlayFragment?) {
            currentFragment = null
          }
        })

        true
      }
    }
  }
}
