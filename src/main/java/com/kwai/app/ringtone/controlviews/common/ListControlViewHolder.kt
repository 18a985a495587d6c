/*
 * Holds a recycler row's presenter, whose view becomes the row view, plus an optional view model
 * for that row.
 */
package com.kwai.app.ringtone.controlviews.common

import android.arch.lifecycle.ViewModel
import android.support.v7.widget.RecyclerView
import android.view.View
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter

class ListControlViewHolder<CV : ViewPresenter<out BaseViewModel, out View>> private constructor (val controlView: CV) :
        RecyclerView.ViewHolder(controlView.view) {
    var viewModel: ViewModel? = null

    /**
     * This is the only public constructor because the primary one is private; viewModel can still
     * be replaced or set to null later.
     */
    constructor(controlView: CV, viewModel: ViewModel) : this(controlView) {
        this.viewModel = viewModel
    }
}
