package com.solmetix.ringtone.callshow.incall

import android.app.Activity
import com.solmetix.ringtone.callshow.util.CallShowManager
import com.solmetix.security.accessibilitysuper.util.MainHandler

internal class SetterCallback(private val activity: Activity) : CallShowManager.ResultCallback {
    override fun onResult(result: Int) {
        // Posted to the main handler so the flag update and toast run there, whatever thread calls
        // back.
        MainHandler.getInstance().post(Runnable { CallShowSetter.showSetResult(activity, result) })
    }
}
