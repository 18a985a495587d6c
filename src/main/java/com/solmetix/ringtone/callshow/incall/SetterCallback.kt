/*
 * Relays a call-show setting result to CallShowSetter.onSetSuccess by posting it through
 * MainHandler's handler instead of calling it on the reporting thread.
 */
package com.solmetix.ringtone.callshow.incall

import android.app.Activity
import com.solmetix.ringtone.callshow.util.CallShowSettingUtils
import com.solmetix.security.accessibilitysuper.util.MainHandler

internal class SetterCallback(private val activity: Activity) : CallShowSettingUtils.ResultCallback {
    override fun onResult(result: Int) {
        MainHandler.getHandler().post(Runnable { CallShowSetter.onSetSuccess(activity, result) })
    }
}
