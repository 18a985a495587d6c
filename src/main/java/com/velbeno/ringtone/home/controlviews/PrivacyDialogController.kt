/*
 * Shows the privacy dialog at most once across launches: the first SplashType event that finds the
 * stored flag unset writes the flag and then opens the dialog on the host activity.
 */
package com.velbeno.ringtone.home.controlviews

import android.view.View
import android.view.ViewGroup
import com.kwai.common.rx.utils.RxEventBus
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.ad.splash.SplashType
import com.velbeno.ringtone.home.PrivacyDialog
import com.velbeno.ringtone.PreferenceStore

class PrivacyDialogController(private val parent: ViewGroup) : BaseControlView<BaseViewModel, View>() {
    override fun createRootView(): View {
        return parent
    }

    override fun onBindViewModel(vm: BaseViewModel) {
        super.onBindViewModel(vm)
        addDisposable(RxEventBus.toObservable(SplashType::class.java).subscribe({
            if (!PreferenceStore.getBoolean("KEY_PRIVACY_DIALOG_HAS_SHOWN")) {
                // The flag is written before the dialog is shown, so later events skip it even if
                // the dialog is dismissed or never appears.
                PreferenceStore.putValue("KEY_PRIVACY_DIALOG_HAS_SHOWN", true)
                PrivacyDialog().show(fragmentActivity!!)
            }
        }, {
            // errors are ignored
        }))
    }
}
