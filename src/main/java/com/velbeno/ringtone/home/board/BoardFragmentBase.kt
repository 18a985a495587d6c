/*
 * Base fragment for a home board tab: onCreate reads the HomeTab argument, and onCreateView builds
 * or reuses the root view, then hands it to the subclass through initContent.
 */
package com.velbeno.ringtone.home.board

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.entity.HomeTab

abstract class BoardFragmentBase : Fragment() {

    var rootView: View? = null
    var homeTab: HomeTab? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeTab = (arguments?.get("home_tab") as? HomeTab)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is cached, so later view creations reuse it and initContent sees the
        // same rootView each time.
        rootView = rootView ?: inflater.inflate(getLayoutResId(), container, false)
        initContent()
        return rootView
    }

    @LayoutRes
    open fun getLayoutResId(): Int {
        return R.layout.home_feed_common
    }

    protected abstract fun initContent()

    companion object

}
