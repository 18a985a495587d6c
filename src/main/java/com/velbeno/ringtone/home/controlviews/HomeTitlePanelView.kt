/*
 * Binds the home title panel so that tapping its search view logs HOME_SEARCH and shows a new
 * SearchFragment on the hosting activity.
 */
package com.velbeno.ringtone.home.controlviews

import android.view.View
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.search.SearchFragment

open class HomeTitlePanelView(private val titlePanelView: View) : BaseControlView<BaseViewModel, View>() {

    private var searchView: View = findView(R.id.homeSearchView)

    override fun createRootView(): View = titlePanelView

    override fun onBindViewModel(vm: BaseViewModel) {
        super.onBindViewModel(vm)
        // If there is no fragmentActivity when the view is tapped, nothing is logged or shown.
        searchView.setOnClickListener {
            fragmentActivity?.let { activity ->
                BizLogProxy.logEvent("HOME_SEARCH")
                val fragment = SearchFragment()
                fragment.show(activity)
            }
        }
    }

}
