/*
 * Queues push messages for handling and builds their system notifications. dispatch only wraps its
 * arguments in a PushDispatchTask and posts it to the SDK work handler, so every check runs later
 * on that handler's thread. buildNotification turns a message into a notification id and a
 * NotificationCompat builder. It takes the id from the shared messageIdProvider, the channel from
 * the SDK config, and icons from drawable or mipmap resources.
 */
package com.velbeno.gifshow.push;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Pair;

import com.velbeno.gifshow.push.api.PushIdProvider;
import com.velbeno.gifshow.push.model.PushMessageData;
import com.velbeno.gifshow.push.utils.ProcessUtils;

public final class PushNotifier {
  /**
   * The id source shared with PushDispatchTask; it is called without a null check, so it must be
   * assigned before any message arrives.
   */
  static PushIdProvider<PushMessageData> messageIdProvider;

  public static void dispatch(Context context, PushMessageData data, PushChannel channel,
      boolean living) {
    PushSdk.Holder.getInstance().workHandler
        .post(new PushDispatchTask(context, data, channel, living));
  }

  /**
   * 构建通知
   * @param context Application context
   * @param data 推送消息数据
   * @param intent 点击 Intent
   * @return null 或者 (notifyId, notifyBuilder)
   */
  public static Pair<Integer, NotificationCompat.Builder> buildNotification(Context context, PushMessageData data, Intent intent) {
    // A message without an id gives null, which the dispatch task treats as nothing to show.
    if (TextUtils.isEmpty(messageIdProvider.getId(data))) {
      PushSdk.Holder.getInstance();
      PushSdk.Holder.getInstance();
      return null;
    }

    // The background flag is read, but does not stop the notification.
    if (!Boolean.parseBoolean(PushSdk.Holder.getInstance().getPreferences()
        .getString("push_is_background", Boolean.TRUE.toString()))) {
      PushSdk.Holder.getInstance();
    }

    int notifyId = messageIdProvider.getNotificationId(data);
    PendingIntent pendingIntent = null;
    if (intent != null) {
      // The notification id is also the PendingIntent request code. With FLAG_UPDATE_CURRENT, a
      // message with the same id overwrites the extras of the earlier pending intent instead of
      // adding a second one.
      pendingIntent = PendingIntent
          .getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // Below Android O, or when no channel is configured, this default channel id is used.
    String channelId = "default_push_sdk_notify_channel";
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel =
          PushSdk.Holder.getInstance().config.getNotificationChannel();
      if (notificationChannel != null) {
        channelId = notificationChannel.getId();
      }
    }

    NotificationCompat.Builder notificationBuilder =
        new NotificationCompat.Builder(context, channelId)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(getIconResId("notification_icon_small"))
            .setLargeIcon(
                BitmapFactory.decodeResource(context.getResources(), getIconResId("notification_icon_large")))
            .setTicker(data.mTitle).setContentTitle(data.mTitle)
            .setContentText(data.mBody);

    if (!TextUtils.isEmpty(data.mSound)) {
      int id = 0;
      try {
        // The sound name is cut at its first dot, so "ding.mp3" is looked up as the raw resource
        // "ding". A name with no dot makes indexOf return -1, substring throws, and id stays 0.
        String fileName = data.mSound.substring(0, data.mSound.indexOf("."));
        id = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
      } catch (Exception ignore) {
      }

      // When no raw resource matches, the platform default sound is used rather than silence.
      if (id == 0) {
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
      } else {
        notificationBuilder
            .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + id));
      }
    }

    return new Pair<Integer, NotificationCompat.Builder>(notifyId, notificationBuilder);
  }

  /**
   * Icons are resolved against the config context, not the context passed to buildNotification,
   * and go through the ProcessUtils id cache.
   */
  private static int getIconResId(String name) {
    return ProcessUtils.getDrawableResId(PushSdk.Holder.getInstance().config.getContext(), name);
  }
}
