/*
 * Binds a title bar view to a TitleBarControlViewModel. The left button posts BACK into the
 * model's action stream, and the background, title and right text follow the model's live data
 * while the lifecycle owner is active.
 */
package com.kwai.app.controlviews

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kwai.app.ringtone.controlviews.R
import com.kwai.kt.extensions.findView
import com.velbeno.mvvm.ViewComponent
import com.velbeno.utility.TextUtils

class TitleBarPresenter(rootView: View) : ViewComponent<TitleBarControlViewModel, View>(rootView) {
    private val leftButton: ImageView = findView(R.id.leftBtnView)
    private val titleView: TextView? = findView(R.id.titleTextView)
    private val rightView: TextView? = findView(R.id.rightTextView)
    override fun onBindViewModel(vm: TitleBarControlViewModel) {
        leftButton.setOnClickListener { viewModel?.actionFlow?.setValue(TitleBarControlViewModel.ActionFlow.BACK) }
        // The color is force-unwrapped, so posting null to backgroundColor throws.
        viewModel?.backgroundColor?.observe(lifecycleOwner, Observer { color -> rootView.setBackgroundColor(color!!) })
        viewModel?.title?.observe(lifecycleOwner, Observer { title -> titleView?.text = title })
        viewModel?.rightText?.observe(lifecycleOwner, Observer { right: String? ->
            if (TextUtils.isEmpty(right)) {
                rightView?.visibility = View.GONE
            } else {
                rightView?.visibility = View.VISIBLE
                rightView?.text = right
            }
        })
    }
}
