/*
 * Receives notification control broadcasts and turns them into calls on PlayerControllerImp.
 * onReceive rejects calls made off the main thread and intents with no action. It then reads the
 * control-type and feed-id extras named by PlayerControlKeys and dispatches on the control type.
 * The broadcast action itself is only checked for being non-empty.
 */
package com.velbeno.meida.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.kwai.app.component.music.playback.playNext
import com.kwai.app.component.music.playback.playPrevious
import com.velbeno.bugly.Bugly
import com.velbeno.meida.PlayerControllerImp

class PlayerReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Acts only on the main looper; on any other thread the call is logged, reported with its
        // action and control type, and dropped without acting.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.e(TAG, "OnReceive not in main process")
            val controlTypeExtra = intent.getStringExtra(PlayerControlKeys.controlTypeKey)
            val intentAction = intent.action
            Bugly.postCatchedException(Exception("OnReceive not in main process action:$intentAction type:$controlTypeExtra"))
            return
        }
        val intentAction = intent.action
        if (TextUtils.isEmpty(intentAction)) {

            Log.e(TAG, "PlayerReceiver onReceive the action is null.")
            return
        }
        Log.d(TAG, "PlayerReceiver onReceive the action is, action:${intentAction!!}")
        val controlTypeExtra = intent.getStringExtra(PlayerControlKeys.controlTypeKey)
        // A missing feed id reads as 0, so like, dislike and download then receive the string "0".
        val feedId = intent.getLongExtra(PlayerControlKeys.feedIdKey, 0)

        // Intents without a control type do nothing and log nothing.
        if (TextUtils.isEmpty(controlTypeExtra)) {

            return
        }
        when (controlTypeExtra) {

            PlayerControlKeys.playAction -> {
                PlayerControllerImp.start()
            }
            PlayerControlKeys.pauseAction -> {
                PlayerControllerImp.pause()
            }

            PlayerControlKeys.nextAction -> {
                PlayerControllerImp.playNext()
            }

            PlayerControlKeys.previousAction -> {
                PlayerControllerImp.playPrevious()
            }

            // Close pauses and also removes the notification, unlike the plain pause control.
            PlayerControlKeys.closeAction -> {
                PlayerControllerImp.pauseAndRemoveNotification()
            }

            PlayerControlKeys.likeAction -> PlayerControllerImp.doLike(feedId.toString())

            PlayerControlKeys.dislikeAction -> PlayerControllerImp.doDislike(feedId.toString())

            PlayerControlKeys.downloadAction -> PlayerControllerImp.doDownload(feedId.toString())

            else -> Log.e(TAG, "PlayerReceiver onReceive the action is invalid,action:$intentAction")
        }

    }

    companion object {

        private var TAG = "PlayerReceiver"

        private var ACTION_PLAY_CONTROL = "com.solmetix.android.ringtone.action.play.control"

        /**
         * Exposed to Java callers as the static getPlayControlAction().
         */
        @get:JvmStatic
        @get:JvmName("getPlayControlAction")
        val controlAction: String
            get() = ACTION_PLAY_CONTROL
    }
}
