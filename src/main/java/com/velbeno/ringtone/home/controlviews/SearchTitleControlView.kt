/*
 * Wraps a given title panel view. Once a view model is bound, tapping the search view inside the
 * panel logs a home search event and then opens a search fragment on the host activity.
 */
package com.velbeno.ringtone.home.controlviews

import android.view.View
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.search.SearchFragment

class SearchTitleControlView(private val titlePanelView: View) : BaseControlView<BaseViewModel, View>() {
    private var searchView: View = findView(R.id.homeSearchView)

    override fun createView(): View = titlePanelView

    override fun bindViewModel(vm: BaseViewModel) {
        super.bindViewModel(vm)
        searchView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Taps are ignored while there is no host activity, because showing the fragment
                // needs a non-null one.
                if (hostActivity == null) {
                    return
                }
                BizLogProxy.logEvent("HOME_SEARCH")
                SearchFragment().show(hostActivity!!)
            }
        })
    }
}
