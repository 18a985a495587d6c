/*
 * Opens any FrameFragment subclass named by the URI path segment and passes its query parameters
 * as fragment arguments. matches resolves the class and stores it in fragmentClass, and route
 * builds the fragment from that field, so route relies on matches having just run for the same
 * URI.
 */
package com.velbeno.ringtone.home.router

import android.net.Uri
import android.support.v4.app.Fragment
import com.lsjwzh.app.fragment.FrameFragment
import com.kwai.kt.extensions.putSerializableArg as put
import com.solmetix.android.ringtone.schema.router.BaseRouter
import com.solmetix.android.ringtone.schema.router.Router
import com.velbeno.ringtone.home.HomeActivity

/**
 * 打开 FrameFragment 的路由
 * /##class-full-name#####queryStringParams##
 * eg: /com.velbeno.ringtone.SampleFrameFragment
 */
class FragmentRouter(context: HomeActivity) : BaseRouter<HomeActivity>("", context) {
    private var fragmentClass: Class<*>? = null
    override fun matches(uri: Uri, segment: String): Boolean {
        try {
            // Loading without initializing keeps static initializers from running for rejected
            // classes. The field keeps the class even when it is not a FrameFragment.
            fragmentClass = Class.forName(segment, false, javaClass.classLoader)
            return FrameFragment::class.java.isAssignableFrom(fragmentClass)
        } catch (e: Throwable) {
            e.printStackTrace()
            return super.matches(uri, segment)
        }
    }

    override fun route(uri: Uri, extra: String?, options: Router.Options?): Boolean {
        try {
            val f = fragmentClass?.newInstance()
            if (f is FrameFragment) {
                // Each query value is stored as a String argument under its own name, for example
                // ?tab=2 gives argument tab = "2". For a repeated name only the first value is
                // used.
                for (qName in uri.queryParameterNames) {
                    (f as Fragment).put(qName, uri.getQueryParameter(qName))
                }
                f.show(context)
                return true
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Reached when no class was resolved, the instance is not a FrameFragment, or construction
        // threw, for example with no public no-argument constructor.
        return false
    }
}
