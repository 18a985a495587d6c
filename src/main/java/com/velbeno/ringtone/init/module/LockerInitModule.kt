/*
 * In the main process, installs a Locker on LockerFacade whose lock is enabled while the shared
 * music state reports playing. It also observes that state with no end, so the lock service is
 * started each time playback turns on. Locking the screen opens LockerActivity from the app
 * context.
 */
package com.velbeno.ringtone.init.module

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.MusicStateModel
import com.kwai.app.lifecycle.InitModule
import com.kwai.app.liblocker.Locker
import com.kwai.app.liblocker.LockerFacade
import com.velbeno.ringtone.locker.LockerActivity
import com.velbeno.utility.utils.DeviceUtils
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class LockerInitModule : InitModule() {

    override fun onCreate(app: Application?) {
        super.onCreate(app)

        if (DeviceUtils.isMainProcess(app)) {
            LockerFacade.locker = lockerHelper
            // observeForever has no lifecycle owner, so this observer is never removed. The check
            // reads the LiveData's current value rather than the lambda argument.
            stateModel.playingData.observeForever {
                if (stateModel.playingData.value == true) {
                    player = player
                    LockerFacade.startLockService()
                }
            }
        }
    }

    /**
     * Lazy, so the view model is fetched only on first use, either in onCreate or when the locker
     * is queried.
     */
    private val stateModel: MusicStateModel by lazy { MusicListPlayer.getInstance().viewModel }

    private var player: IjkMediaPlayer? = null

    private val lockerHelper = object : Locker {
        override fun isLockEnabled(): Boolean =
            stateModel.playingData.value == true

        override fun lockScreen() {
            com.velbeno.ringtone.Application.getAppContext()?.let {

                Intent(it, LockerActivity::class.java).apply {
                    // An application context is not an Activity, so the new-task flag is needed to
                    // start an activity from it.
                    if (it !is Activity) {
                        //非activity，请加上
                        this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    it.startActivity(this)
                }

            }
        }
    }

}
