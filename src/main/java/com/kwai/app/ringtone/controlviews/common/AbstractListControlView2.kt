/*
 * Provides the list container for list control views built on a parent ViewGroup: createView
 * inflates the simple list layout against that parent, and that layout's root must be an
 * AppTipsRecyclerViewContainer or the cast throws.
 */
package com.kwai.app.ringtone.controlviews.common

import android.view.View
import android.view.ViewGroup
import com.kwai.app.ringtone.controlviews.AppResource
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.utility.ViewUtils

abstract class AbstractListControlView2<ListCVM : RefreshableListControlViewModel<*>>(private val parent : ViewGroup) : AbstractListControlView<ListCVM>() {
    override fun createView(): AppTipsRecyclerViewContainer {
        val view = ViewUtils.inflate(parent, AppResource.layout.app_simple_list_container) as AppTipsRecyclerViewContainer
        return view
    }
}
