/*
 * Base for board pages: reads a HomeTab from the "home_tab" argument in onCreate, inflates
 * layoutId once per instance, calls the subclass's setupViewModel on every onCreateView and
 * registers the page name with PageLogger once the view exists, so homeTab and rootView are both
 * set before setupViewModel runs.
 */
package com.velbeno.ringtone.home.board

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.fragment.log.PageFragment
import com.velbeno.gifshow.pagelog.PageLogger
import com.velbeno.ringtone.entity.HomeTab

abstract class BaseBoardFragment : PageFragment() {

    var rootView: View? = null
    var homeTab: HomeTab? = null

    override fun isTabLocked(): Boolean = false

    override fun isPreloadEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeTab = arguments?.get("home_tab") as? HomeTab
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A cached view is reused, so later calls return the same instance and setupViewModel
        // binds to it again.
        if (rootView == null) {
            rootView = inflater.inflate(layoutId, container, false)
        }
        setupViewModel()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PageLogger.setFragmentPageName(this)
    }

    open val layoutId: Int
        get() = R.layout.home_feed_common

    protected abstract fun setupViewModel()

    companion object

}
