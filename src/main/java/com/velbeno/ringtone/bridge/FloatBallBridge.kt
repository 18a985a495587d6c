/*
 * Implements ExtractService for the float-ball extraction module by forwarding its calls to app
 * singletons: the shared preference config, FloatBallManager, ApiManager, AccountManager and
 * ClipboardHelper. Some methods pair up through one preference key. clearCache writes the key that
 * isLoggedIn reads, refreshToken writes the flag that isSniffEnabled reads, and saveUrl stores the
 * link that getCurrentUrl returns. Network calls return Observables from the API service,
 * unwrapped by ResponseFunction and then mapped to the interface's result types.
 */
package com.velbeno.ringtone.bridge

import com.solmetix.ringtone.floatball.extract.ExtractService
import com.solmetix.ringtone.floatball.monitor.OverlayPermission
import com.solmetix.ringtone.floatball.controller.FloatBallManager
import com.kwai.app.toast.ToastUtils as ToastUtil
import com.kwai.retrofit.response.ResponseFunction
import com.velbeno.ringtone.PreferenceHelper as FeatureSwitch
import com.velbeno.app.common.BaseActivity as HostActivity
import com.velbeno.ringtone.ClipboardHelper
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiException
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.HackVideoResponse
import com.velbeno.ringtone.entity.OnlineExtractModel
import com.velbeno.retrofit.model.ActionResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

class FloatBallBridge : ExtractService {
    override fun clearCache() {
        // Writes false under the key isLoggedIn reads, so isLoggedIn returns false afterwards
        // until true is written again.
        FeatureSwitch.getConfig().put("KEY_CAN_SHOWN_FLOAT_BALL_BTN_NO_ACTION_TIP", false)
    }

    override fun isLoggedIn(): Boolean {
        // Defaults to true when the key has never been written; the cast expects the stored value
        // to be a Boolean.
        val value: Any? = FeatureSwitch.getConfig().get("KEY_CAN_SHOWN_FLOAT_BALL_BTN_NO_ACTION_TIP", Boolean::class.java, true)
        return value as Boolean
    }

    override fun openFloatBall(context: HostActivity) {
        // Without overlay permission the ball is not shown here; PermissionTipCallback shows it
        // later if the request reports success.
        if (!FloatBallManager.getInstance().hasOverlayPermission()) {
            OverlayPermission.requestOverlayPermission(context, PermissionTipCallback)
        } else {
            FloatBallManager.getInstance().showFloatBall()
            ToastUtil.show("悬浮球已经打开~")
        }
    }

    private object PermissionTipCallback : OverlayPermission.ResultCallback {
        override fun onResult(result: Int) {
            // Only a result of 1 counts as granted; any other value shows the settings toast
            // instead of the ball.
            if (result == 1) {
                FloatBallManager.getInstance().showFloatBall()
            } else {
                ToastUtil.show("请到设置界面查看教程打开悬浮框权限～")
            }
        }
    }

    override fun checkNeedLogin(): Observable<Boolean> {
        // On success subscribers receive false whatever the server sent; any error raised in the
        // chain reaches them instead, and isLoginError checks it for code 109.
        return ApiManager.apiService.prepareSniff().map(ResponseFunction<ActionResponse>()).map(ActionResponseMapper)
    }

    override fun isLoginError(err: Throwable?): Boolean {
        // Only an ApiException with error code 109 matches; any other throwable, or null, returns
        // false.
        return err is ApiException && err.errorCode == 109
    }

    override fun isDirectMode(): Boolean {
        return AccountManager.instance.hasLogin()
    }

    override fun saveUrl(url: String?) {
        FeatureSwitch.getConfig().put("lastExtractLink", url)
    }

    override fun getCurrentUrl(): String {
        // Returns an empty string when no link has been saved yet.
        val value: Any? = FeatureSwitch.getConfig().get("lastExtractLink", String::class.java, "")
        return value as String
    }

    override fun getClipboardText(): CharSequence {
        // blockingFirst holds the calling thread until the clipboard observable emits its first
        // value.
        val value: Any? = ClipboardHelper.getInstance().observePrimaryClip().blockingFirst()
        return value as CharSequence
    }

    override fun extract(clip: String?): Observable<OnlineExtractModel> {
        return ApiManager.apiService.getVideoInfo(clip).map(ResponseFunction<HackVideoResponse>()).map(HackVideoDataMapper)
    }

    private object ActionResponseMapper : Function<ActionResponse, Boolean> {
        override fun apply(it: ActionResponse): Boolean {
            // The response body is ignored; the result is always false
            return false
        }

    }

    private object HackVideoDataMapper : Function<HackVideoResponse, OnlineExtractModel> {
        /**
         * The extracted model is exactly the data payload of the response, with no further
         * conversion.
         */
        override fun apply(hackVideoResponse: HackVideoResponse): OnlineExtractModel = hackVideoResponse.data

    }

    override fun isSniffEnabled(): Boolean {
        // Reads the flag that refreshToken sets to true; before any write the result is
        // getBoolean's own default.
        return FeatureSwitch.getConfig().getBoolean("has_show_close_tip")
    }

    override fun refreshToken() {
        FeatureSwitch.getConfig().put("has_show_close_tip", true);
    }

}
