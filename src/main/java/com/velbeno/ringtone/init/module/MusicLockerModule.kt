/*
 * Shows a lock-screen player while music is loading or playing, in the main process only. It sets
 * the locker API and initializes LockerManager with a callback whose shouldShowLocker answers from
 * the player's state model. It then observes that state so each change to true asks LockerManager
 * to check again.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.MusicStateModel
import com.kwai.app.liblocker.LockerCallback
import com.kwai.app.liblocker.LockerManager
import com.kwai.app.liblocker.api.LockScreenApiManager
import com.kwai.app.liblocker.ui.LockerActivity
import com.velbeno.ringtone.bridge.RingtoneLockerApi
import com.velbeno.utility.SystemUtil
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class MusicLockerModule : com.kwai.app.lifecycle.ApplicationModule() {
    /**
     * showLocker starts LockerActivity from the application context, since no activity is at hand.
     */
    private val lockerCallback = object : LockerCallback() {
        override fun showLocker() {
            LockerActivity.start(com.velbeno.ringtone.Application.getAppContext())
        }

        override fun shouldShowLocker(): Boolean {
            return isMusicPlaying()
        }
    }
    /**
     * Lazy, so the player singleton is first touched inside onApplicationCreate or a locker
     * callback, not at construction.
     */
    private val stateModel: MusicStateModel by lazy { MusicListPlayer.getInstance().stateModel }

    private var player: IjkMediaPlayer? = null

    /**
     * Treats only an explicit true as playing; false and null both give false.
     */
    private fun isMusicPlaying(): Boolean {
        return stateModel.loadingData.value == true
    }

    override fun onApplicationCreate(application: Application?) {
        super.onApplicationCreate(application)
        if (!SystemUtil.isInMainProcess(application)) {
            return
        }
        LockScreenApiManager.setApi(RingtoneLockerApi())
        LockerManager.init(lockerCallback, false)
        // observeForever is never removed, so this observer lives as long as the process.
        stateModel.loadingData.observeForever {
            if (isMusicPlaying()) {
                player = player
                LockerManager.checkShowLocker()
            }
        }
    }
}
