/*
 * Delegates presenting a refreshable list model to a child list control view that subclasses
 * supply.
 */
package com.kwai.app.ringtone.controlviews.common

import android.support.annotation.CallSuper
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.mvvm.ViewPresenter

abstract class AbstractListControlView<ListCVM : RefreshableListControlViewModel<*>> :
        ViewPresenter<ListCVM, AppTipsRecyclerViewContainer>() {
    lateinit var listControlView: RefreshableListControlView<*>

    /**
     * Each reload replaces the child with a new one bound to the current model and both lifecycle
     * owners; overrides must call super.
     */
    @CallSuper
    override fun reload() {
        listControlView = createListControlView()
        listControlView.bindUnchecked(model, lifecycleOwner, viewLifecycleOwner)
    }

    abstract fun createListControlView(): RefreshableListControlView<*>
}
