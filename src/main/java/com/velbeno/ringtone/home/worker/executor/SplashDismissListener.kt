/*
 * Posts a SplashType built from AdConfig.defaultChannel on the event bus whenever the frame
 * fragment it listens to is dismissed. SplashWorker attaches it to the AdMob splash fragment.
 */
package com.velbeno.ringtone.home.worker.executor

import com.kwai.common.rx.utils.RxEventBus
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.ringtone.ad.AdConfig
import com.velbeno.ringtone.ad.splash.SplashType

object SplashDismissListener : FrameFragment.OnDismissListener {
    override fun onDismiss(frameFragment: FrameFragment?) {
        RxEventBus.post(SplashType(AdConfig.defaultChannel))
    }
}
