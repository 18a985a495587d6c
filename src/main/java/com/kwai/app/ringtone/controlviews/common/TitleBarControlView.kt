/*
 * Binds a title bar view to its view model. reload makes the back button post BACK to actionFlow,
 * and observes title color, title and subtitle on lifecycleOwner to update the background, the
 * title text and the right-hand text. If viewModel is null when reload runs, nothing is wired.
 */
package com.kwai.app.ringtone.controlviews.common

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kwai.app.ringtone.controlviews.AppResource
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.utility.StringUtils

/**
 * 通用导航栏控件
 */

class TitleBarControlView(rootView: View): SimpleViewPresenter<TitleBarControlViewModel, View>(rootView) {

    /**
     * Unlike the two optional text views, the back button is required: a missing view or one that
     * is not an ImageView makes construction fail on this cast.
     */
    private val backButton = view.findViewById<View>(AppResource.id.leftBtnView) as ImageView
    val titleView = view.findViewById<View>(AppResource.id.titleTextView) as TextView?
    val rightTextView = view.findViewById<View>(AppResource.id.rightTextView) as TextView?

    override fun reload() {
        backButton.setOnClickListener {
            viewModel?.actionFlow?.value = TitleBarControlViewModel.ActionFlow.BACK
        }

        viewModel?.titleColor?.observe(lifecycleOwner, Observer {
            // A null color value throws here because of the non-null assertion.
            this.view.setBackgroundColor(it!!)
        })

        viewModel?.title?.observe(lifecycleOwner, Observer {
            this.titleView?.text = it
        })

        viewModel?.subtitle?.observe(lifecycleOwner, Observer {
            // An empty subtitle hides the right text view as GONE, so it takes no space; any other
            // text shows the view with that text.
            if(!StringUtils.isEmpty(it)) {
                this.rightTextView?.visibility = View.VISIBLE
                this.rightTextView?.text = it
            }else {
                this.rightTextView?.visibility = View.GONE
            }

        })
    }


}
