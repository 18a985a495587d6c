/*
 * Shows a full-screen splash ad inside a dialog fragment and logs each ad event with the time
 * since loading began. onCreateContentView builds the ad view, and onViewCreated makes this
 * fragment its listener, asks for any missing permissions and starts the load. The listener
 * callbacks then log the event, and a close or a failure dismisses the dialog. startTime is shared
 * between the load step and every callback that reports a cost.
 */
package com.velbeno.ringtone.ad.splash

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener
import cn.ixdania.admobgensdk.ad.splash.ADMobGenSplashView

import com.kwai.log.biz.kanas.BizLogProxy
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.velbeno.ringtone.R

class AdMobSplashFragment : DialogFrameFragment(), ADMobGenSplashAdListener {
    private lateinit var adView: ADMobGenSplashView
    private val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE,
                                      Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                      Manifest.permission.ACCESS_NETWORK_STATE,
                                      Manifest.permission.ACCESS_WIFI_STATE,
                                      Manifest.permission.ACCESS_COARSE_LOCATION)
    /**
     * Filled in onViewCreated with only the permissions not yet granted; the ad load below does
     * not wait for the user's answer to the request.
     */
    private val pendingPermissions = ArrayList<String>()

    /**
     * Stays zero until onViewCreated sets it after loadAd returns, so a callback that arrives
     * before then reports a cost of -1.
     */
    private var startTime = 0L

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adView = ADMobGenSplashView(activity, 1.0)
        return adView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundResource(R.drawable.splash_bg)
        BizLogProxy.logEvent("ADMOB_SplashAd_onViewCreated")

        adView.setListener(this)
        adView.setImmersive(true)

        permissions.forEach {
            if (ContextCompat.checkSelfPermission(activity!!, it) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(it)
            }
        }
        if (!pendingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(activity!!, pendingPermissions.toTypedArray(),
                    1)
        }

        adView.loadAd()

        startTime = System.currentTimeMillis()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the ad view together with the fragment's view.
        adView.destroy()
    }

    /**
     * 广告点击回调
     */
    override fun onADClick() {
        BizLogProxy.logEvent("ADMOB_SplashAd_onADClick")
    }

    /**
     * 广告曝光回调
     */
    override fun onADExposure() {
        BizLogProxy.logEventWithParams("ADMOB_SplashAd_onADExposure", Bundle().apply {
            putLong("cost", getElapsedTime())
        })
    }

    /**
     * 广告关闭回调
     */
    override fun onAdClose() {
        BizLogProxy.logEvent("ADMOB_SplashAd_onAdClose")
        dismiss()
    }

    /**
     * 广告请求失败回调
     *
     * @param error errorMsg
     */
    override fun onADFailed(error: String?) {
        BizLogProxy.logEventWithParams("ADMOB_SplashAd_onADFailed", Bundle().apply {
            putString("error", error)
            putLong("cost", getElapsedTime())
        })
        // A failed request also dismisses the dialog, just as a close does, after the error text
        // and cost are logged.
        dismiss()
    }

    /**
     * 广告请求成功回调
     */
    override fun onADReceiv() {
        BizLogProxy.logEventWithParams("ADMOB_SplashAd_onADReceiv", Bundle().apply {
            putLong("cost", getElapsedTime())
        })
    }

    private fun getElapsedTime(): Long {
        // Milliseconds since the load started, for example startTime 1000 and a current time of
        // 1350 give 350; it returns -1 while startTime is still zero.
        return if (startTime > 0) System.currentTimeMillis() - startTime else -1
    }

    /**
     * Returns true to the base class's cancel-outside check.
     */
    override fun isCancelableOutside(): Boolean {
        return true
    }
}
