/*
 * Shows one shared banner ad at a time and reports how it goes. show builds a banner view, adds it
 * to the given container, attaches a listener and starts loading, then records the start time.
 * hide takes the view out of the container, destroys it and clears the reference. The listener
 * logs exposure, receipt and failure with the milliseconds elapsed since that start time. On
 * failure it removes the banner and runs the fallback passed to show.
 */
package com.velbeno.ringtone.ad.banner

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.widget.FrameLayout
import cn.ixdania.admobgensdk.ad.banner.ADMobGenBannerView
import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener
import com.kwai.log.biz.kanas.BizLogProxy

object AdMobBannerManager
{
    private var bannerView: ADMobGenBannerView? = null
    // Stays 0 until the first show, so getCostMillis returns -1 before any load. hide does not
    // reset it, so later costs count from the most recent show.
    private var loadStartTime: Long = 0

    fun show(adContainer: FrameLayout, activity: FragmentActivity, failOverFunc: () -> Unit)
    {
        bannerView = ADMobGenBannerView(activity, 0)
        val adView = bannerView!!
        adView.setShowClose(false)
        adView.setRefreshTime(30)
        adView.setGdt2(true)

        adContainer.addView(adView)
        adView.setListener(BannerAdListener(adContainer, failOverFunc))
        adView.loadAd()
        loadStartTime = System.currentTimeMillis();
    }

    fun hide(adContainer: FrameLayout)
    {
        // With no banner shown this does nothing, so calling hide twice or before show is
        // harmless.
        bannerView?.also {
            adContainer.removeView(it)
            it.destroy()
        }

        bannerView = null
    }

    // Milliseconds since the last load started, or -1 if no load has started
    private fun getCostMillis(): Long
    {
        return if (loadStartTime > 0) System.currentTimeMillis() - loadStartTime else -1
    }

    class BannerAdListener(private val adContainer: FrameLayout, private val failOverFunc: () -> Unit) :
        ADMobGenBannerAdListener
    {
        override fun onADExposure()
        {
            val p = Bundle()
            p.putLong("cost", getCostMillis())
            BizLogProxy.logEventWithParams("AdMob_Banner_onADExposure", p)
        }

        override fun onADClick()
        {
            BizLogProxy.logEvent("AdMob_Banner_onADClick")
        }

        override fun onAdClose()
        {
            BizLogProxy.logEvent("AdMob_Banner_onAdClose")
        }

        override fun onADReceiv()
        {
            val p = Bundle()
            p.putLong("cost", getCostMillis())
            BizLogProxy.logEventWithParams("AdMob_Banner_onADReceiv", p)
        }

        override fun onADFailed(s: String?)
        {
            val p = Bundle()
            p.putString("error", s)
            p.putLong("cost", getCostMillis())
            BizLogProxy.logEventWithParams("AdMob_Banner_onADFailed", p)
            // The banner is removed and the reference cleared before the fallback runs, so the
            // fallback starts with the container free of this view.
            hide(adContainer)
            failOverFunc()
        }
    }
}
