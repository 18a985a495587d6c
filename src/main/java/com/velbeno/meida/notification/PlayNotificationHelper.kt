/*
 * Builds and posts the ongoing player notification for PlayerService. It has a collapsed custom
 * layout and an expanded one, and each button sends a PlayerReceiver.controlAction broadcast.
 * showNotification and refreshNotification turn a Music track into a Notification through
 * buildNotification and store it in notification. updateForeground then hands it to
 * startForeground under one fixed id. The play/pause button is chosen from
 * PlayerControllerImp.isPlaying() at build time, so the notification has to be rebuilt after
 * playback state changes to show the right control. removeNotification leaves the foreground state
 * and resets the cached notification and track id.
 */
package com.velbeno.meida.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.widget.RemoteViews
import com.kwai.app.liblocker.util.LibLockerHooks
import com.solmetix.android.ringtone.R
import com.lorrenia.commonmodel.model.Music
import com.velbeno.meida.PlayerControllerImp
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.utility.AppContext
import com.velbeno.utility.ResourceUtils

class PlayNotificationHelper(private val service: PlayerService) {
    companion object {
        /**
         * Every startForeground call uses this one id, so each post replaces the shown
         * notification instead of adding a second one.
         */
        private const val NOTIFICATION_ID = 1001
    }

    /**
     * The last built notification. While it is null, showNotification always builds a new one, and
     * updateForeground posts nothing.
     */
    internal var notification: Notification? = null
        set(value) {
            field = value
        }
    private var remoteViews: RemoteViews? = null
    private var bigRemoteViews: RemoteViews? = null

    private var lastText: String? = null
    /**
     * Holds the id of the track that the current notification shows. It is 0 after removal or
     * after a failed foreground post, which lets showNotification rebuild for any track whose id
     * is nonzero.
     */
    internal var currentTrackId: Long = 0
    /**
     * Broadcast intents that differ only in extras count as the same PendingIntent, so each button
     * needs its own request code. Play and pause share code 2, and FLAG_UPDATE_CURRENT swaps that
     * intent's extra to whichever action applies.
     */
    private val requestCodeStop = 1
    private val requestCodePlay = 2
    private val requestCodeNext = 3
    private val requestCodeClose = 4
    private val requestCodePrevious = 5
    private val channelId = ResourceUtils.getString(R.string.music_notification_channel_id)

    init {
        // From API 26 a channel must exist before anything can post to channelId. Low importance
        // with lights, vibration, sound and badge turned off keeps the player notification silent.
        // Creating a channel again with the same id adds no duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "Music", NotificationManager.IMPORTANCE_LOW)
            channel.apply {
                enableLights(false)
                enableVibration(false)
                setSound(null, null)
                setShowBadge(false)
            }
            // Because of the safe cast and ?., a missing NotificationManager skips channel
            // creation instead of throwing.
            val notificationManager = Application.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            notificationManager?.createNotificationChannel(channel)
        }
    }

    fun buildNotification(track: Music): Notification {
        // A fresh builder and fresh views are made on each call, so the result reflects playback
        // state and the system background at the time of the call.
        val builder = NotificationCompat.Builder(AppContext.context, channelId)
        // Maximum priority and public visibility, so the controls show on the lock screen.
        builder.setPriority(NotificationCompat.PRIORITY_MAX)
        builder.setCategory(Notification.CATEGORY_SERVICE)
        builder.setShowWhen(false)
        builder.setOnlyAlertOnce(true)
        builder.setOngoing(true)
        builder.setAutoCancel(false)
        builder.setSmallIcon(R.drawable.icon_statusbar)
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // R.drawable.icon must resolve to a BitmapDrawable, or this cast throws
        // ClassCastException.
        builder.setLargeIcon((ResourceUtils.getDrawable(R.drawable.icon) as BitmapDrawable).bitmap)
        // MAIN with the LAUNCHER category, so tapping the notification body opens HomeActivity the
        // way the launcher icon does.
        val resultIntent = Intent(AppContext.context, HomeActivity::class.java)
        resultIntent.action = Intent.ACTION_MAIN
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        builder.setContentIntent(PendingIntent.getActivity(AppContext.context, 0, resultIntent, 0))
        // The collapsed and expanded layouts get the same text, click targets and tints below.
        // Each step is applied to both, so a change to one must be mirrored in the other.
        val remoteViews = RemoteViews(service.packageName, R.layout.notification_player)
        val bigRemoteViews = RemoteViews(service.packageName, R.layout.notification_player_big)
        // Read once per build. It decides further down whether the icons and text are switched to
        // white.
        val isDarkBackground = NotificationColors.isDarkBackground(service.applicationContext)
        remoteViews.apply {
            // RemoteViews calls setBackgroundResource by name on the target view. Making the root
            // transparent lets the system notification background show through.
            setInt(R.id.notification_layout, "setBackgroundResource", R.color.color_transparent)
            setTextViewText(R.id.notification_title, track.title)
            setTextViewText(R.id.notification_artist, track.artist)
        }
        bigRemoteViews.apply {
            setInt(R.id.notification_layout, "setBackgroundResource", R.color.color_transparent)
            setTextViewText(R.id.notification_title, track.title)
            setTextViewText(R.id.notification_artist, track.artist)
        }
        //关闭
        val closeIntent = Intent(PlayerReceiver.controlAction)
        // Every button broadcast uses the same action. Only the controlTypeKey extra tells close,
        // play, pause, next and previous apart.
        closeIntent.putExtra(PlayerControlKeys.controlTypeKey, PlayerControlKeys.closeAction)
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has this
        // request code, so a rebuilt notification never sends a stale action.
        val closePendingIntent = PendingIntent.getBroadcast(service, requestCodeClose, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setOnClickPendingIntent(R.id.notification_close, closePendingIntent)
        bigRemoteViews.setOnClickPendingIntent(R.id.notification_close, closePendingIntent)
        //播放和暂停
        if (PlayerControllerImp.isPlaying()) {
            val pauseIntent = Intent(PlayerReceiver.controlAction)
            pauseIntent.putExtra(PlayerControlKeys.controlTypeKey, PlayerControlKeys.pauseAction)
            val pausePendingIntent = PendingIntent.getBroadcast(service, requestCodePlay, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setImageViewResource(R.id.notification_play_start, R.drawable.icon_univerial_suspend_defult_gary_normal)
            bigRemoteViews.setImageViewResource(R.id.notification_play_start, R.drawable.icon_univerial_suspend_defult_gary_normal)
            remoteViews.setOnClickPendingIntent(R.id.notification_play_start, pausePendingIntent)
            bigRemoteViews.setOnClickPendingIntent(R.id.notification_play_start, pausePendingIntent)
        } else {
            val playIntent = Intent(PlayerReceiver.controlAction)
            playIntent.putExtra(PlayerControlKeys.controlTypeKey, PlayerControlKeys.playAction)
            val playPendingIntent = PendingIntent.getBroadcast(service, requestCodePlay, playIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setImageViewResource(R.id.notification_play_start, R.drawable.icon_univerial_play_defult_gary_normal)
            bigRemoteViews.setImageViewResource(R.id.notification_play_start, R.drawable.icon_univerial_play_defult_gary_normal)
            remoteViews.setOnClickPendingIntent(R.id.notification_play_start, playPendingIntent)
            bigRemoteViews.setOnClickPendingIntent(R.id.notification_play_start, playPendingIntent)
        }
        //下一首
        val nextIntent = Intent(PlayerReceiver.controlAction)
        nextIntent.putExtra(PlayerControlKeys.controlTypeKey, PlayerControlKeys.nextAction)
        val nextPendingIntent = PendingIntent.getBroadcast(service, requestCodeNext, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setOnClickPendingIntent(R.id.notification_play_next, nextPendingIntent)
        bigRemoteViews.setOnClickPendingIntent(R.id.notification_play_next, nextPendingIntent)
        //上一首
        val preIntent = Intent(PlayerReceiver.controlAction)
        preIntent.putExtra(PlayerControlKeys.controlTypeKey, PlayerControlKeys.previousAction)
        val prePendingIntent = PendingIntent.getBroadcast(service, requestCodePrevious, preIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setOnClickPendingIntent(R.id.notification_play_pre, prePendingIntent)
        bigRemoteViews.setOnClickPendingIntent(R.id.notification_play_pre, prePendingIntent)
        //背景不适合的颜色替换
        if (isDarkBackground) {
            remoteViews.apply {
                // setColorFilter tints each ImageView white. The icons themselves are left
                // unchanged.
                setInt(R.id.notification_play_next, "setColorFilter", Color.WHITE)
                setInt(R.id.notification_play_pre, "setColorFilter", Color.WHITE)
                setInt(R.id.notification_play_start, "setColorFilter", Color.WHITE)
                setInt(R.id.notification_close, "setColorFilter", Color.WHITE)
                setTextColor(R.id.notification_title, ResourceUtils.getColor(android.support.v4.app.ex.R.color.design_color_ffffff))
                setTextColor(R.id.notification_artist, ResourceUtils.getColor(android.support.v4.app.ex.R.color.design_color_ffffff_alpha_38))
            }
            bigRemoteViews.apply {
                setInt(R.id.notification_play_next, "setColorFilter", Color.WHITE)
                setInt(R.id.notification_play_pre, "setColorFilter", Color.WHITE)
                setInt(R.id.notification_play_start, "setColorFilter", Color.WHITE)
                setInt(R.id.notification_close, "setColorFilter", Color.WHITE)
                setTextColor(R.id.notification_title, ResourceUtils.getColor(android.support.v4.app.ex.R.color.design_color_ffffff))
                setTextColor(R.id.notification_artist, ResourceUtils.getColor(android.support.v4.app.ex.R.color.design_color_ffffff_alpha_38))
                // Only the expanded layout's app-name text is recolored here.
                setTextColor(R.id.notification_app_name, ResourceUtils.getColor(android.support.v4.app.ex.R.color.design_color_ffffff))
            }
        }
        // setContent supplies the collapsed view and setCustomBigContentView the expanded one.
        builder.setContent(remoteViews).setCustomBigContentView(bigRemoteViews)
        return builder.build()
    }

    /** A null track removes the notification; the same track is not rebuilt. */
    fun showNotification(track: Music?) {
        if (track == null) return removeNotification()
        // A rebuild is skipped only when a notification exists and its track id matches. After
        // removeNotification or a failed post, the same track is rebuilt.
        if (notification != null && track.id == currentTrackId) return
        currentTrackId = track.id
        notification = buildNotification(track)
        updateForeground()
    }

    /** Rebuilds the notification for the current track and posts it in the foreground. */
    @JvmOverloads
    fun refreshNotification(playing: Boolean = PlayerControllerImp.isPlaying()) {
        // Unlike showNotification, this always rebuilds, even for the same track, which is what
        // flips the play/pause button. currentTrackId is left as it is. With no current track, the
        // notification is removed instead.
        val track = PlayerControllerImp.current ?: return removeNotification()
        notification = buildNotification(track)
        updateForeground()
    }

    /**
     * These forward to refreshNotification with its default argument and to removeNotification.
     */
    fun refreshCurrentNotification() = refreshNotification()

    fun stopNotification() = removeNotification()

    fun removeNotification() {
        try {
            // stopForeground(true) also removes the posted notification. An exception from it is
            // caught so that the fields below are still reset.
            service.stopForeground(true)
        } catch (t: Exception) {
            LibLockerHooks.verifyThird()
        }
        notification = null
        currentTrackId = 0
        remoteViews = null
        bigRemoteViews = null
        lastText = null
    }

    fun updateForeground() {
        // Does nothing while notification is null. startForeground with the fixed id both posts
        // and updates the notification.
        notification?.let {
            try {
                service.startForeground(NOTIFICATION_ID, it)
            } catch (t: Throwable) {
                LibLockerHooks.verifyFourth()
                // Zeroing the id makes a later showNotification for the same track retry the post
                // instead of returning early.
                currentTrackId = 0
            }
        }
    }

}
