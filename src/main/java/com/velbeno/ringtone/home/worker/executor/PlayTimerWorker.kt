/*
 * Runs the task timer only while the home screen is resumed and music is loading or playing.
 */
package com.velbeno.ringtone.home.worker.executor

import com.kwai.app.component.music.MusicListPlayer
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter
import com.velbeno.ringtone.promotion.task.timer.TaskTimerManager

class PlayTimerWorker : HomeActivityCallbackAdapter() {
    override fun onResume(activity: HomeActivity) {
        super.onResume(activity)
        val player = MusicListPlayer.getController()
        // A null controller counts as not playing, so resuming while idle leaves the timer paused.
        if(player != null && player.isLoadingOrPlaying){
            //开启计时
            TaskTimerManager.ensureRunning()
        }
    }

    override fun onPause(activity: HomeActivity) {
        super.onPause(activity)
        // Every pause pauses the task timer, whatever onResume did.
        TaskTimerManager.pause()
    }
}
