/*
 * Starts services without letting errors escape and checks by class name whether a service is
 * among the running services. It also moves a service to the foreground with a minimal
 * notification, creating the notification channel first on Android 8.0 and later.
 */
package com.solmetix.ringtone.callshow.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.List;

public class ServiceUtils {
    /**
     * Any Throwable, such as the IllegalStateException that background starts can raise on Android
     * 8.0 and later, yields false instead of propagating.
     */
    public static boolean startServiceSafely(Context con, Intent intent) {
        try {
            con.startService(intent);
            return true;
        } catch (Throwable e) {
            // ignore.
        }

        return false;
    }

    /**
     * serviceName must be the fully qualified class name; only the first 40 returned entries are
     * checked, and on Android 8.0 and later the list covers only the caller's own services.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceInfos = am.getRunningServices(40);
        if (serviceInfos == null || serviceInfos.isEmpty()) {
            return false;
        }
        for (int i = 0, count = serviceInfos.size(); i < count; i++) {
            ActivityManager.RunningServiceInfo info = serviceInfos.get(i);
            if (serviceName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void startForegroundCompat(int id, Service service) {
        if (service == null) {
            return;
        }
        try {
            Intent intent = service.getApplication().getPackageManager().getLaunchIntentForPackage(service.getApplication().getPackageName());
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Channels exist only from API 26; this channel id must match the one given to the
            // builder below, since on those versions a notification naming an unknown channel is
            // not shown.
            if (Build.VERSION.SDK_INT >= 26) {
                String channelId = "66";
                NotificationManager notificationManager = (NotificationManager) service.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel mChannel = new NotificationChannel(channelId, "66\u94c3\u58f0\u5b88\u62a4", NotificationManager.IMPORTANCE_MIN);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(service.getApplication(),"66");
            builder.setChannelId("66");
            Notification notification = builder.build();

            // Any failure, including one from startForeground, is printed and swallowed, so the
            // service may stay in the background.
            service.startForeground(id, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
