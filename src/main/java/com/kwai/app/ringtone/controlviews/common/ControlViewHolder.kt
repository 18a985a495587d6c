/*
 * Wraps a view binder as a RecyclerView row holder: the binder's view becomes the item view, and a
 * view model can be kept alongside it.
 */
package com.kwai.app.ringtone.controlviews.common

import android.arch.lifecycle.ViewModel
import android.support.v7.widget.RecyclerView
import android.view.View
import com.velbeno.mvvm.AbstractViewBinder
import com.velbeno.mvvm.BaseViewModel

class ControlViewHolder<CV : AbstractViewBinder<out BaseViewModel, out View>> : RecyclerView.ViewHolder {

    /**
     * Private, so outside code must use the public constructor, which also records a view model.
     */
    private constructor(controlView: CV) : super(controlView.getView()) {
        this.controlView = controlView
    }

    constructor(controlView: CV, viewModel: ViewModel) : this(controlView) {
        this.viewModel = viewModel
    }

    val controlView: CV
    var viewModel: ViewModel? = null
}
