/*
 * Builds the view for list pages by inflating one shared container layout against the parent
 * passed at construction.
 */
package com.kwai.app.ringtone.controlviews.common

import android.view.View
import android.view.ViewGroup
import com.kwai.app.ringtone.controlviews.R
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.kwai.app.common.utils.ViewUtils

abstract class SimpleListControlView<ListCVM : RefreshableListControlViewModel<*>>(private val parent: ViewGroup) : ListPageControlView<ListCVM>() {

    final override fun createView(): AppTipsRecyclerViewContainer {
        // The cast throws if the inflated view is not that container type.
        return ViewUtils.inflate(parent, R.layout.app_simple_list_container) as AppTipsRecyclerViewContainer
    }

}
