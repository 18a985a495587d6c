/*
 * Sends an activation report and a next-day activation report once for each of the ad platform
 * keys ks, toutiao and gdt, and logs a GDT START_APP action on every onStart. Completion is kept
 * in PreferenceStore booleans named by the platform plus AdTrackDone or AdTrackDay2Done. Each flag
 * is set before its request and cleared in the error consumer, so a failed report is sent again on
 * a later onCreate. The next-day report depends on AdTrackTime, the time of the first recorded
 * run.
 */
package com.velbeno.ringtone.home.worker.executor

import android.content.Context
import android.os.Bundle
import com.kwai.common.rx.utils.RxDisposables
import com.qq.gdt.action.GDTAction
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.retrofit.model.ApiResponse
import com.velbeno.ringtone.PreferenceStore
import sg.velbeno.AppConstants
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter
import com.velbeno.ringtone.util.DeviceUtils
import com.velbeno.utility.ParamUtils
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import java.util.Calendar

class AdTrackWorker : HomeActivityCallbackAdapter() {
    override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        val store = PreferenceStore
        arrayOf("ks", "toutiao", "gdt").forEach { platform ->
            //激活
            if (!store.getBoolean(platform + "AdTrackDone")) {
                // Setting the flag before subscribing stops a repeat onCreate from sending the
                // same report while this one is still pending.
                store.putValue(platform + "AdTrackDone", true)

                val disposable = adActive2(activity, platform)
                    .subscribe(Functions.emptyConsumer(), Consumer<Throwable> {
                        store.putValue(platform + "AdTrackDone", false)
                    })
                RxDisposables.add(disposable)
            }
        }

        //首次记录时间
        if (0L == store.getValueWithDefault<Long>("AdTrackTime", Long::class.java, 0L)) {
            store.putValue("AdTrackTime", System.currentTimeMillis())
        }

        arrayOf("ks", "toutiao", "gdt").forEach { platform ->
            //次日激活
            if (!store.getBoolean(platform + "AdTrackDay2Done")) {
                val importTime = Calendar.getInstance()
                importTime.timeInMillis = store.getValueWithDefault<Long>("AdTrackTime", Long::class.java, System.currentTimeMillis())
                val today = Calendar.getInstance()
                today.timeInMillis = System.currentTimeMillis()

                //记录时间的下一天，跨年时也成立
                importTime.add(Calendar.DAY_OF_YEAR, 1)
                if (today.get(Calendar.YEAR) == importTime.get(Calendar.YEAR)
                        && today.get(Calendar.DAY_OF_YEAR) == importTime.get(Calendar.DAY_OF_YEAR)) {
                    store.putValue(platform + "AdTrackDay2Done", true)
                    val disposable = adActiveDay22(activity, platform)
                        .subscribe(Functions.emptyConsumer(), Consumer<Throwable> {
                            store.putValue(platform + "AdTrackDay2Done", false)
                        })
                    RxDisposables.add(disposable)
                }
            }

        }
    }

    override fun onStart(activity: HomeActivity) {
        super.onStart(activity)
        GDTAction.logAction("START_APP")
    }


    /**
     * Returns the request observable only; onCreate subscribes to it and handles the flag on
     * error.
     */
    fun adActive2(context: Context, platform: String): Observable<ApiResponse<ActionResponse>> {
        return ApiServiceManager.apiService
            .reportAdActive(
                ParamUtils.format(AppConstants.appId), ParamUtils.format(AppConstants.channel),
                ParamUtils.format(DeviceUtils.getImei(context)), "", platform, "X", "X", "X"
            )
    }

    fun adActiveDay22(context: Context, platform: String): Observable<ApiResponse<ActionResponse>> {
        return ApiServiceManager.apiService
            .reportAdActiveDay2(
                ParamUtils.format(AppConstants.appId), ParamUtils.format(AppConstants.channel),
                ParamUtils.format(DeviceUtils.getImei(context)), "", platform, "X", "X", "X"
            )
    }

}
