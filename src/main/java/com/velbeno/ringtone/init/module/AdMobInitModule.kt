/*
 * Initializes the ad aggregation SDK on main-process startup with a fixed app id and platform
 * list. It then reports how long the init took, both to logcat and as an analytics event.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import android.os.Bundle
import android.util.Log
import cn.ixdania.admobgensdk.common.ADMobGenSDK
import cn.ixdania.admobgensdk.entity.ADMobGenSdkConfig
import com.kwai.app.lifecycle.InitModule
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.utility.SystemUtil

class AdMobInitModule : InitModule() {
    private val appId = "YOUR_ADMOB_APP_ID"
    private val platforms = arrayOf("AdMob", "gdt", "toutiao", "mobvsita")

    override fun onCreate(application: Application?) {
        super.onCreate(application)
        if (!SystemUtil.isInMainProcess(application)) {
            return
        }
        // Start timestamp in milliseconds. Elapsed time is computed separately for the log and for
        // the event, so the two reported values can differ by a few milliseconds.
        val initStartTime = System.currentTimeMillis();

        val mADMobGenSdk = ADMobGenSDK.instance()
        val build = ADMobGenSdkConfig.Builder()
            .appId(appId)
            .platforms(*platforms)
            .build()
        mADMobGenSdk.initSdk(application, build)

        Log.e("ADMobGen_Log", "init sdk need time : ${System.currentTimeMillis() - initStartTime}ms");
        BizLogProxy.logEventWithParams("AdMobileInit", Bundle().apply {
            putLong("cost", System.currentTimeMillis() - initStartTime)
        })

    }
}
