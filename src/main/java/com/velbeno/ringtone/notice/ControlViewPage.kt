package com.velbeno.ringtone.notice

import android.view.View
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter

/** Hosts a list control view as a pager page, which PageFactory takes as a ViewPresenter. */
class ControlViewPage<VM : BaseViewModel, V : View>(private val controlView: BaseControlView<VM, V>) : ViewPresenter<VM, V>() {
    override fun createView(): V = controlView.rootView

    override fun onModelBound(model: VM) = controlView.bind(model, lifecycleOwner, viewLifecycleOwner)

    override fun unbind() {
        controlView.unbind()
        super.unbind()
    }
}
