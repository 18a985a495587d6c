/*
 * Starts setting a call show in two stages. A guide popup is shown first, and only when its
 * content is revealed does the bean go to CallShowSettingUtils. The result comes back through
 * ResultCallback to onSetSuccess, where success enables CallShowManager, logs an event and shows a
 * toast.
 */
package com.solmetix.ringtone.callshow.incall

import android.app.Activity
import com.kwai.app.toast.ToastHelper
import com.kwai.log.biz.kanas.BizLogProxy
import com.solmetix.ringtone.callshow.CallShowManager
import com.solmetix.ringtone.callshow.util.ListenerRegistry
import com.solmetix.ringtone.callshow.util.CallShowSettingUtils
import com.solmetix.ringtone.callshow.enity.MediaDetailBean
import com.solmetix.ringtone.callshow.popup.CallShowPopup
import com.solmetix.security.accessibilitysuper.cmshow.AutoFixGuidDialog
import com.solmetix.security.accessibilitysuper.util.MainHandler
import com.velbeno.utility.Log

object CallShowSetter {

    @JvmStatic
    fun startSetCallShow(activity: Activity, bean: MediaDetailBean, useVideoSound:Boolean) {
        // 开启向导
        val listener = object : AutoFixGuidDialog.GuideListener {
            // The setting proceeds only from the guide's reveal, and closing the guide just logs.
            override fun revealContent() {
                setCallShow(activity, bean, useVideoSound)
            }

            override fun onCloseClick() {
                Log.d("devuser", "onCancel")
            }
        }

        // When the registry holds no CallShowPopup for this activity, nothing is shown and the
        // setting never starts.
        val popup = ListenerRegistry
                .getInstance()
                .getListener(activity, CallShowPopup::class.java)
                ?: return

        popup.setListener(listener)
        popup.show2(activity)
    }

    @JvmStatic
    fun setCallShow(activity: Activity?, bean: MediaDetailBean?, useVideoSound: Boolean) {
        // A null bean stops here, but a null activity still goes on to applyCallShow.
        if (bean == null) {
            return
        }

        val resultCallback = ResultCallback(activity)

        CallShowSettingUtils.getInstance().applyCallShow(activity, bean, useVideoSound, resultCallback)
    }


    class ResultCallback(private val activity: Activity?) : CallShowSettingUtils.ResultCallback {

        /**
         * The result is posted through MainHandler's handler rather than handled inline, so
         * onSetSuccess runs on that handler's thread whichever thread calls onResult.
         */
        override fun onResult(result: Int) {
            MainHandler.getHandler().post {
                onSetSuccess(activity, result)
            }
        }

    }

    @JvmStatic
    fun onSetSuccess(activity: Activity?, result: Int) {
        // Only TRUE with an activity present enables MediaHelper, logs and toasts; any other
        // result does nothing.
        if (activity != null && result == CallShowSettingUtils.CallBackCode.TRUE) {
            // It is CallShowManager that is enabled here, and only on this success path.
            CallShowManager.setEnabled(true)

            // 记录来电秀功能已经设置成功
            BizLogProxy.logEvent("CALL_SHOW_SET_SUCCESSFUL")

            ToastHelper.show("来电秀设置成功")
        }
    }


}
