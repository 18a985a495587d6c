/*
 * Short-lived service started by startPushService. On API 26 and higher it must enter the
 * foreground after startForegroundService. So onCreate builds a notification on the SDK's
 * notification channel and calls startForeground, and onStartCommand stops the service at once.
 * Below API 26 it adds nothing beyond the base Service behaviour.
 */
package com.velbeno.gifshow.push;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.velbeno.gifshow.push.utils.ProcessUtils;

public class PushSdkService extends Service {
    private boolean useForeground = false;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PushSdk.Holder.getInstance();
            useForeground = true;
        } else {
            useForeground = false;
        }
        NotificationCompat.Builder builder;
        // On API 26 and higher a null channel means no foreground notification can be built, so
        // the error callback runs instead.
        if (useForeground && PushSdk.Holder.getInstance().getNotificationChannel() == null) {
            PushSdk.Holder.getInstance().callback.execute();
        } else if (useForeground) {
            String channelId = PushSdk.Holder.getInstance().getNotificationChannel().getId();
            // An empty broadcast Intent with request code 0 serves as the content intent, so
            // tapping the notification targets nothing.
            PendingIntent dummyPendingIntent = PendingIntent.getBroadcast(
                    getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            // Both icons are looked up by drawable resource name through ProcessUtils, and the
            // title is the app name string.
            builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                    .setContentIntent(dummyPendingIntent)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setSmallIcon(
                            ProcessUtils.getDrawableResId(this, "notification_icon_small"))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            ProcessUtils.getDrawableResId(this, "notification_icon_large")))
                    .setContentTitle(getString(PushResources.Strings.app_name))
                    .setContentText("");
            try {
                // Notification id 1; any exception goes to the error callback.
                startForeground(1, builder.build());
            } catch (Exception e) {
                PushSdk.Holder.getInstance().callback.execute();
            }
        }

        PushSdk.Holder.getInstance();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushSdk.Holder.getInstance();
        if (useForeground) {
            // On API 26 and higher the service stops right after starting, so the foreground
            // notification is shown only briefly.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useForeground) {
            // Passing true also removes the foreground notification.
            stopForeground(true);
        }
        PushSdk.Holder.getInstance();
    }

}
