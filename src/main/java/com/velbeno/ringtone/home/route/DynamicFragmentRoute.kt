/*
 * Turns a path segment that names a class into a shown overlay. matches loads the class and keeps
 * it in targetClass, then handle instantiates it and copies every query parameter into its
 * arguments, so handle depends on an earlier matches call.
 */
package com.velbeno.ringtone.home.route

import android.net.Uri
import com.kwai.kt.extensions.putSerializableArg
import com.lsjwzh.dialog.OverlayFragment
import com.solmetix.android.ringtone.schema.router.Routable
import com.solmetix.android.ringtone.schema.router.Router.RouteCallback
import com.velbeno.ringtone.home.HomeActivity

/**
 * 按类名动态创建OverlayFragment，把查询参数都作为其参数并显示
 */
class DynamicFragmentRoute(context: HomeActivity)
  : Routable<HomeActivity>("", context) {

  private var targetClass: Class<*>? = null

  override fun matches(uri: Uri, segment: String): Boolean {
    return try {
      val clz = Class.forName(segment, false, javaClass.classLoader)
      targetClass = clz

      // Only OverlayFragment subclasses match; a class that fails to load falls back to the base
      // matching rule.
      OverlayFragment::class.java.isAssignableFrom(clz)
    } catch (throwable: Throwable) {
      throwable.printStackTrace()

      super.matches(uri, segment)
    }
  }

  override fun handle(uri: Uri, segment: String?, callback: RouteCallback?): Boolean {
    return try {
      val instance = targetClass?.newInstance()
      // Instantiation failures are caught below and give false.
      if (instance is OverlayFragment) {

        uri.queryParameterNames.forEach { param ->
          instance.putSerializableArg(param, uri.getQueryParameter(param))
        }
        instance.show(value)

        true
      } else {
        false
      }
    } catch (throwable: Throwable) {
      throwable.printStackTrace()

      false
    }

  }

}
