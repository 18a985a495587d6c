/*
 * Builds the ongoing media-playback notification for a PlayerService and keeps that service in the
 * foreground with it. buildNotification turns a Music and the current play state into a compact
 * and an expanded RemoteViews, wiring each button to a broadcast Intent with
 * PlayerReceiver.controlAction and a PlayerControlKeys control type. The refresh methods and
 * showNotification store the result in the notification field, and showForeground posts it.
 * stopNotification leaves the foreground and clears the cached state. lastMediaId lets
 * showNotification skip rebuilding for a track it has already shown, until it is reset to 0.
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
import android.view.View
import android.widget.RemoteViews
import com.kwai.app.liblocker.log.Logger
import com.lorrenia.commonmodel.model.Music
import com.velbeno.meida.PlayerControllerImp
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.R
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.GlobalConfig
import java.io.Serializable

class PlayNotification(private val playerService: PlayerService) {
    private var smallViews: RemoteViews? = null
    private var bigViews: RemoteViews? = null
    private var cachedSource: String? = null
    /**
     * Last built notification, read by showForeground; while it is null, showNotification only
     * starts a notification if the player is loading or playing.
     */
    private var notification: Notification? = null
    /**
     * Id of the track last handled by showNotification; 0 means none, so the next call rebuilds
     * even for the same track.
     */
    private var lastMediaId: Long = 0
    private val requestCodeReserved = 1
    /**
     * Every PendingIntent below shares one action and no component, so a distinct request code is
     * what keeps them apart; with FLAG_UPDATE_CURRENT, a shared code would overwrite the other
     * button's extras.
     */
    private val requestCodePlay = 2
    private val requestCodeNext = 3
    private val requestCodeClose = 4
    private val requestCodePrevious = 5
    private val requestCodeUnlike = 6
    private val requestCodeLike = 7
    private val requestCodeDownload = 8

    /**
     * The same id is used to create the channel and to build each notification, so both must come
     * from this one value.
     */
    private val channelId: String = ColorUtils.getString(R.string.music_notification_channel_id)

    /**
     * Creates the channel up front, so it exists before the first notification is posted on API
     * 26+.
     */
    init {
        createChannel()
    }

    private fun createChannel() {
        // Notification channels exist only from Android O; older versions use the builder's
        // priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance, with lights, vibration, sound and badge off, so frequent rebuilds
            // stay silent.
            val channel = NotificationChannel(channelId, "Music", NotificationManager.IMPORTANCE_LOW)
            channel.enableLights(false)
            channel.enableVibration(false)
            channel.setSound(null, null)
            channel.setShowBadge(false)
            // The safe cast means channel creation is skipped, without an error, if no
            // NotificationManager is returned.
            val mNotificationManager = Application.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            mNotificationManager?.createNotificationChannel(channel)
        }
    }

    /**
     * Builds a new notification on each call from media plus PlayerControllerImp's current state;
     * no views are reused between calls.
     */
    private fun buildNotification(media: Music): Notification {
        val builder = NotificationCompat.Builder(GlobalConfig.CONTEXT, channelId)
        //不显示通知栏显示的时间
        builder.setShowWhen(false)
        // Reposting under the same id would otherwise alert again on every rebuild.
        builder.setOnlyAlertOnce(true)
        //不能清除
        builder.setOngoing(true)
        builder.setAutoCancel(false)
        builder.setSmallIcon(R.drawable.icon_statusbar)

        builder.setVisibility(Notification.VISIBILITY_PUBLIC) //Lockscreen
        // Priority only takes effect below Android O; on newer versions the channel importance
        // governs.
        builder.setPriority(Notification.PRIORITY_MAX)
        builder.setCategory(Notification.CATEGORY_SERVICE)

        // The icon resource has to decode to a BitmapDrawable for this cast to succeed.
        val drawable = ColorUtils.getDrawable(com.solmetix.security.R.drawable.icon)
        builder.setLargeIcon((drawable as BitmapDrawable).bitmap)


        // Tapping the notification body opens HomeActivity, using the launcher action and
        // category.
        val notificationIntent = Intent(GlobalConfig.CONTEXT, HomeActivity::class.java)
        notificationIntent.action = Intent.ACTION_MAIN
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        val pendingIntent = PendingIntent.getActivity(GlobalConfig.CONTEXT, 0, notificationIntent, 0)
        builder.setContentIntent(pendingIntent)
        val smallViews = RemoteViews(playerService.packageName, R.layout.notification_player)
        val bigViews = RemoteViews(playerService.packageName, R.layout.notification_player_big)

        // Read once here and applied at the end to tint the icons and text of both layouts.
        val isDarkBackground = NotificationColorHelper.isDarkBackground(playerService.applicationContext)
        // The layout background is made transparent, so the system's notification background shows
        // through; this is why the colours follow isDarkBackground.
        smallViews.setInt(R.id.notification_layout, "setBackgroundResource", com.solmetix.security.R.color.color_transparent)
        smallViews.setTextViewText(R.id.notification_title, media.title)
        smallViews.setTextViewText(R.id.notification_artist, media.artist)

        bigViews.setInt(R.id.notification_layout, "setBackgroundResource", com.solmetix.security.R.color.color_transparent)
        bigViews.setTextViewText(R.id.notification_title, media.title)
        bigViews.setTextViewText(R.id.notification_artist, media.artist)

        // One close PendingIntent is shared by both layouts.
        val closeIntent = Intent(PlayerReceiver.controlAction)
        closeIntent.putExtra(PlayerControlKeys.controlTypeKey, PlayerControlKeys.closeAction)
        val closePIntent = PendingIntent.getBroadcast(playerService, requestCodeClose, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        smallViews.setOnClickPendingIntent(R.id.notification_close,closePIntent)
        bigViews.setOnClickPendingIntent(R.id.notification_close,closePIntent)

        // Only the expanded layout carries like and download buttons; for local tracks they are
        // hidden.
        if (media.isLocal) {
            bigViews.setInt(R.id.notification_like_view, "setVisibility", View.GONE)
            bigViews.setInt(R.id.notification_download_view, "setVisibility", View.GONE)
        } else {
            bigViews.setInt(R.id.notification_like_view, "setVisibility", View.VISIBLE)
            bigViews.setInt(R.id.notification_download_view, "setVisibility", View.VISIBLE)
            // A liked track shows the red icon, and its button sends dislikeAction with the feedId
            // as a Serializable extra.
            if (media.isLiked) {
                // 取消赞
                val dislikeIntent = Intent(PlayerReceiver.controlAction)
                dislikeIntent.putExtra(PlayerControlKeys.controlTypeKey, PlayerControlKeys.dislikeAction)
                dislikeIntent.putExtra(PlayerControlKeys.feedIdKey, media.feedId as Serializable)
                val dislike = PendingIntent.getBroadcast(playerService, requestCodeLike, dislikeIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                bigViews.setOnClickPendingIntent(R.id.notification_like_view,dislike)
                bigViews.setImageViewResource(R.id.notification_like_view, R.drawable.icon_universal_like_red)

            } else {
                // 赞
                val likeIntent = Intent(PlayerReceiver.controlAction)
                likeIntent.putExtra(PlayerControlKeys.controlTypeKey, PlayerControlKeys.likeAction)
                likeIntent.putExtra(PlayerControlKeys.feedIdKey, media.feedId as Serializable)
                val like = PendingIntent.getBroadcast(playerService, requestCodeUnlike, likeIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                bigViews.setOnClickPendingIntent(R.id.notification_like_view,like)

                bigViews.setImageViewResource(R.id.notification_like_view, R.drawable.icon_universal_like_black)
            }
            // A downloaded track only gets the finished icon; no click intent is attached to the
            // download view in this branch.
            if (media.isDownloaded) {// 已下载
                bigViews.setImageViewResource(R.id.notification_download_view, com.solmetix.security.R.drawable.icon_universal_download_succeed_black)
            } else {// 未下载
                val downloadIntent = Intent(PlayerReceiver.controlAction)
                downloadIntent.putExtra(PlayerControlKeys.controlTypeKey, PlayerControlKeys.downloadAction)
                downloadIntent.putExtra(PlayerControlKeys.feedIdKey, media.feedId as Serializable)
                val download = PendingIntent.getBroadcast(playerService, requestCodeDownload, downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                bigViews.setOnClickPendingIntent(R.id.notification_download_view,download)

                bigViews.setImageViewResource(R.id.notification_download_view, R.drawable.icon_universal_download_black)
            }
        }

        // Play and pause share requestCodePlay, so the single PendingIntent carries the action
        // built last. For example, while playing it sends pauseAction with the pause icon, and
        // once paused the rebuild switches it to playAction.
        if (PlayerControllerImp.isLoadingOrPlaying()) {
            val pauseIntent = Intent(PlayerReceiver.controlAction)
            pauseIntent.putExtra(PlayerControlKeys.controlTypeKey, PlayerControlKeys.pauseAction)
            val pause = PendingIntent.getBroadcast(playerService, requestCodePlay, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            smallViews.setImageViewResource(R.id.notification_play_start,R.drawable.icon_universal_suspend_black)
            bigViews.setImageViewResource(R.id.notification_play_start,R.drawable.icon_universal_suspend_black)
            smallViews.setOnClickPendingIntent(R.id.notification_play_start,pause)
            bigViews.setOnClickPendingIntent(R.id.notification_play_start,pause)
        } else {
            val playIntent = Intent(PlayerReceiver.controlAction)
            playIntent.putExtra(PlayerControlKeys.controlTypeKey, PlayerControlKeys.playAction)
            val play = PendingIntent.getBroadcast(playerService, requestCodePlay, playIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            smallViews.setImageViewResource(R.id.notification_play_start,R.drawable.icon_universal_play_black)
            bigViews.setImageViewResource(R.id.notification_play_start,R.drawable.icon_universal_play_black)
            smallViews.setOnClickPendingIntent(R.id.notification_play_start,play)
            bigViews.setOnClickPendingIntent(R.id.notification_play_start,play)
        }

        val nextIntent = Intent(PlayerReceiver.controlAction)
        nextIntent.putExtra(PlayerControlKeys.controlTypeKey, PlayerControlKeys.nextAction)
        val next = PendingIntent.getBroadcast(playerService, requestCodeNext, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        smallViews.setOnClickPendingIntent(R.id.notification_play_next,next)
        bigViews.setOnClickPendingIntent(R.id.notification_play_next,next)

        val previousIntent = Intent(PlayerReceiver.controlAction)
        previousIntent.putExtra(PlayerControlKeys.controlTypeKey, PlayerControlKeys.previousAction)
        val previous = PendingIntent.getBroadcast(playerService, requestCodePrevious, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        smallViews.setOnClickPendingIntent(R.id.notification_play_pre,previous)
        bigViews.setOnClickPendingIntent(R.id.notification_play_pre,previous)


        // Only the dark case sets colours; on light backgrounds the layout's own colours stay.
        if (isDarkBackground) {
            smallViews.setInt(R.id.notification_play_next, "setColorFilter", Color.WHITE)
            smallViews.setInt(R.id.notification_play_pre, "setColorFilter", Color.WHITE)
            smallViews.setInt(R.id.notification_play_start, "setColorFilter", Color.WHITE)
            smallViews.setInt(R.id.notification_close, "setColorFilter", Color.WHITE)

            bigViews.setInt(R.id.notification_play_next, "setColorFilter", Color.WHITE)
            bigViews.setInt(R.id.notification_play_pre, "setColorFilter", Color.WHITE)
            bigViews.setInt(R.id.notification_play_start, "setColorFilter", Color.WHITE)

            bigViews.setInt(R.id.notification_like_view, "setColorFilter", Color.WHITE)
            bigViews.setInt(R.id.notification_download_view, "setColorFilter", Color.WHITE)
            bigViews.setInt(R.id.notification_close, "setColorFilter", Color.WHITE)

            smallViews.setTextColor(R.id.notification_title, ColorUtils.getColor(com.kwai.log.biz.R.color.design_color_ffffff))
            smallViews.setTextColor(R.id.notification_artist, ColorUtils.getColor(com.kwai.log.biz.R.color.design_color_ffffff_alpha_38))

            bigViews.setTextColor(R.id.notification_title, ColorUtils.getColor(com.kwai.log.biz.R.color.design_color_ffffff))
            bigViews.setTextColor(R.id.notification_artist, ColorUtils.getColor(com.kwai.log.biz.R.color.design_color_ffffff_alpha_38))
            bigViews.setTextColor(R.id.notification_app_name, ColorUtils.getColor(com.kwai.log.biz.R.color.design_color_ffffff))
        }


        // setContent supplies the collapsed view and setCustomBigContentView supplies the expanded
        // one.
        builder.setContent(smallViews).setCustomBigContentView(bigViews)

        return builder.build()
    }

    @JvmOverloads
    fun refreshNotification(showPopup: Boolean = false) {
        val media = PlayerControllerImp.current
        if (media != null) {
            notification = buildNotification(media)
            // Stamps the post time; it is not displayed, because setShowWhen(false) was set.
            notification?.`when` = System.currentTimeMillis()
            showForeground()
        } else {
            stopNotification()
        }
    }

    /**
     * 显示当前通知
     */
    fun refreshCurrentNotification() {
        // Follows the same steps as refreshNotification: it rebuilds from the current track, or
        // stops when there is none.
        val media = PlayerControllerImp.current
        if (media != null) {
            notification = buildNotification(media)
            notification?.`when` = System.currentTimeMillis()
            showForeground()
        } else {
            stopNotification()
        }
    }

    /**
     * Leaves the foreground and removes the notification. Any exception is logged rather than
     * thrown. The cached fields are then reset even if that call failed.
     */
    fun stopNotification() {
        try {
            playerService.stopForeground(true)
        } catch (exception: Exception) {
            Logger.logException(exception)
        }
        notification = null
        // Resetting this makes the next showNotification rebuild, even for the same track.
        lastMediaId = 0
        bigViews = null
        smallViews = null
        cachedSource = null
    }

    /**
     * Does nothing until a notification has been built. Calling startForeground again with the
     * same id replaces the posted notification in place.
     */
    private fun showForeground() {
        val notification = notification ?: return

        try {
            playerService.startForeground(NOTIFICATION_ID, notification)
        } catch (e: Throwable) {
            Logger.logError("", e)
            // Clearing lastMediaId after a failed start lets the next showNotification retry for
            // the same track instead of skipping it.
            lastMediaId = 0
        }
    }

    companion object {
        /**
         * The id is shared by all instances, so each post replaces the previous notification
         * instead of adding one.
         */
        private var NOTIFICATION_ID = 1001
    }

    /**
     * Entry point for track changes. A null media or a negative id stops the notification. A
     * repeated id returns early: for example, after id 42 is shown, another call with 42 does
     * nothing until lastMediaId is reset.
     */
    fun showNotification(media: Music?) {
        if (media == null || media.id < 0) {
            Logger.log("PlayNotification showNotification mediaSrc is null or invalid.")
            stopNotification()
            return
        }

        if (media.id == lastMediaId) {
            return
        }
        // If nothing is showing yet and the player is neither loading nor playing, no notification
        // is started.
        if (notification == null) {
            if (!PlayerControllerImp.isLoadingOrPlaying()) {
                return
            }
        }
        // lastMediaId is recorded before building, so the next call with this id is skipped.
        lastMediaId = media.id
        notification = buildNotification(media)
        notification?.`when` = System.currentTimeMillis()
        showForeground()

    }

}
