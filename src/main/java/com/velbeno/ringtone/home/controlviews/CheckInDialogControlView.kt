/*
 * Shows the check-in reward dialog once a splash event has been seen. Binding subscribes to
 * SplashType events through RxDelay. Each event then starts observing the view model's
 * checkInData, and a bean with reward coins opens CheckInDialog with that bean.
 */
package com.velbeno.ringtone.home.controlviews

import android.arch.lifecycle.Observer
import android.view.View
import android.view.ViewGroup
import com.kwai.common.rx.utils.RxDelay
import com.kwai.common.rx.utils.RxEventBus
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.ad.splash.SplashType
import com.velbeno.ringtone.entity.CheckInBean
import com.velbeno.ringtone.home.CheckInDialog
import com.velbeno.ringtone.util.RxUtil
import io.reactivex.functions.Consumer

class CheckInDialogControlView(
        private val parentViewGroup: ViewGroup
) : BaseControlView<CheckInDialogVM, View>() {

    /**
     * No layout is inflated here: the given parent group is used directly as the root view.
     */
    override fun createRootView(): View {
        return parentViewGroup
    }


    override fun onBindViewModel(viewModel: CheckInDialogVM) {
        // Registering the subscription with addDisposable ties it to this control view's lifetime.
        addDisposable(
                RxDelay.delay(
                        RxEventBus.observeEvent(SplashType::class.java),
                        Consumer<SplashType> { observeCheckIn() },
                        RxUtil.buildEmptyErrorConsumer()
                )
        )

    }

    private fun observeCheckIn() {
        viewModel?.checkInData?.observe(lifecycleOwner,
                Observer<CheckInBean> {
                    if (it != null && it.signInRewardCoins > 0) {
                        // The coins are zeroed on the shared bean before the dialog is shown.
                        // LiveData hands the same object to later observers, such as one added by
                        // another splash event, so they skip the dialog.
                        it.signInRewardCoins = 0
                        val args = FragmentArgs.put(CheckInDialog(),
                                "KEY_CHECK_IN_BEAN",
                                it)
                        // This throws if the control view is not attached to an activity when the
                        // data arrives.
                        args.show(fragmentActivity!!)
                    }
                })
    }
}
