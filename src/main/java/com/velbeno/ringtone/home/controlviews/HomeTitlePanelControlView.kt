/*
 * Presents the home title panel by wrapping a view that already exists instead of inflating one.
 * Once a model is bound, its search view opens the search fragment.
 */
package com.velbeno.ringtone.home.controlviews

import android.view.View
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.findView
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.search.SearchFragment

class HomeTitlePanelControlView(private val titlePanelView: View) : ViewPresenter<BaseViewModel, View>() {
    private val searchView = findView<View>(R.id.homeSearchView)

    override fun createView(): View {
        return titlePanelView
    }

    override fun onModelBound(vm: BaseViewModel) {
        super.onModelBound(vm)

        searchView.setOnClickListener {
            // Without an activity, the click neither logs nor shows anything.
            activity?.let {
                BizLog.logEvent("HOME_SEARCH")
                SearchFragment().show(it)
            }
        }
    }
}
