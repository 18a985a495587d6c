/*
 * Checks the status of an activity task whenever the home activity is created or receives a new
 * intent. Each check waits for ModuleConfig.taskObservable through RxRequests, then reads a
 * taskToken query parameter from the activity's current intent. It calls the token or token-less
 * endpoint, unwraps the model, and passes it to RewardToastConsumer, while ErrorPrintConsumer
 * prints any failure.
 */
package com.velbeno.ringtone.home.worker.executor

import android.content.Intent
import android.os.Bundle
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxRequests
import com.kwai.retrofit.response.ModelUnwrapper
import com.trello.rxlifecycle2.android.ActivityEvent
import com.velbeno.retrofit.model.ApiResponse
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.SFActivityResponse
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter
import com.velbeno.ringtone.init.module.ModuleConfig
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class SfActivityWorker : HomeActivityCallbackAdapter() {
    override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        checkTaskOnLaunch(activity)
    }

    override fun onNewIntent(activity: HomeActivity, intent: Intent?) {
        super.onNewIntent(activity, intent)
        checkTaskOnLaunch(activity)
    }

    private fun checkTaskOnLaunch(activity: HomeActivity) {
        // 回调里按 intent 中的 taskToken 查询活动任务状态
        RxRequests.subscribe(ModuleConfig.taskObservable, Consumer { token ->
            val uri = activity.intent.data
            var taskToken: String? = null
            uri?.run {
                taskToken = getQueryParameter("taskToken")
            }
            // A missing URI, a missing parameter and an empty token all lead to the token-less
            // request.
            val disposable = fetchSfActivityCheck(taskToken)
                .map(ModelUnwrapper())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(RewardToastConsumer, ErrorPrintConsumer)
            // The subscription is tracked by RxDisposables in addition to being ended on DESTROY
            // by bindUntilEvent.
            RxDisposables.track(disposable)
        })
    }

    private fun fetchSfActivityCheck(taskToken: String?): Observable<ApiResponse<SFActivityResponse>> {
        // isNullOrEmpty smart-casts taskToken to a non-null String in the else branch; for
        // example, taskToken=abc calls getCnyActivityByToken("abc").
        return if (taskToken.isNullOrEmpty()) {
            ApiServiceManager.apiService.getCnyActivity()
        } else {
            ApiServiceManager.apiService.getCnyActivityByToken(taskToken)
        }
    }
}
