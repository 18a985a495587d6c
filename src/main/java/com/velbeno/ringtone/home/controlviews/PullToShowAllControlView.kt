/*
 * Shows the pull layout only while the bound ListControlViewModel has items. When a pull finishes,
 * it opens a MusicSheetDialog and logs a PULL_TO_HOT_MS event.
 */
package com.velbeno.ringtone.home.controlviews

import android.arch.lifecycle.Observer
import android.view.View
import com.kwai.app.ringtone.controlviews.common.ListControlViewModel
import com.kwai.bizlog.BizLog
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.musicsheet.MusicSheetDialog
import com.velbeno.ringtone.widget.PullToShowAllLayout

class PullToShowAllControlView(pullToShowAllLayout: PullToShowAllLayout) : ViewPresenter() {

    private val pullLayout = pullToShowAllLayout

    override fun createView(): View = pullLayout

    init {
        // Registered once at construction; the finish callback needs an attached activity, since
        // activity!! throws otherwise.
        pullLayout.setOnPullFinishListener(object : PullToShowAllLayout.OnPullFinishListener {
            override fun onFinish() {
                MusicSheetDialog().showAllowingStateLoss(activity!!)
                BizLog.logEvent("PULL_TO_HOT_MS")
            }
        })
    }

    override fun bindViewModel(viewModel: BaseViewModel) {
        // Any other view model type makes the cast throw; the observer follows the view's
        // lifecycle owner.
        super.bindViewModel(viewModel as ListControlViewModel<*,*>)
        viewModel.items.observe(lifecycleOwner, PullToShowAllObserver(this))
    }

    private class PullToShowAllObserver(private val control: PullToShowAllControlView) :
        Observer<List<Any>> {
        override fun onChanged(items: List<Any>?) {
            // A null or empty list hides the layout; one or more items show it.
            if (!items.isNullOrEmpty()) {
                control.pullLayout.visibility = View.VISIBLE
            } else {
                control.pullLayout.visibility = View.GONE
            }
        }
    }
}
