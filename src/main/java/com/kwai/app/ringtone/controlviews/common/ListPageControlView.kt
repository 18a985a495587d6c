/*
 * Base for page binders that, when binding completes, get a list binder from the subclass hook and
 * bind it to the page's own model, lifecycle owner and view owner.
 */
package com.kwai.app.ringtone.controlviews.common

import android.support.annotation.CallSuper
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.mvvm.AbstractViewBinder

abstract class ListPageControlView<ListCVM : RefreshableListControlViewModel<*>> : AbstractViewBinder<ListCVM, AppTipsRecyclerViewContainer>() {
    lateinit var listControlView: RefreshableListControlView<*>

    @CallSuper
    override fun onBindComplete() {
        listControlView = createListControlView()
        listControlView.bindUnchecked(model, lifecycleOwner, viewOwner)
    }

    abstract fun createListControlView(): RefreshableListControlView<*>
}
