package com.velbeno.ringtone.profile

import com.kwai.app.toast.ToastHelper
import com.velbeno.app.common.BackPressInterceptor
import com.velbeno.ringtone.R

// Shows a hint and consumes the back press
internal object NameRequiredHandler : BackPressInterceptor {
    /**
     * Returning true consumes the back press, so the screen stays.
     */
    override fun interceptBackPress(): Boolean {
        ToastHelper.show(R.string.new_user_must_set_name)
        return true
    }
}
