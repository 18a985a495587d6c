package com.solmetix.ringtone.callshow.phone;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;

import com.solmetix.ringtone.callshow.util.WakeUtils;
import com.solmetix.security.accessibilitysuper.util.PermissionChecker;
import com.velbeno.utility.Log;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AboveAP121NotifyMonitorService extends NotificationListenerService {
    /**
     * Revives the listener only when no instance is running in this process. Returns early on a
     * null context, a grant state of 2, or a missing ActivityManager or service list.
     */
    public static void ensureServiceRunning(Context context) {
        if (context == null) {
            return;
        }

        boolean disabled = PermissionChecker.checkPermissionCode(context, 2, 2) == 2;
        if (disabled) {
            return;
        }

        ComponentName cn = new ComponentName(context, AboveAP121NotifyMonitorService.class);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am == null) {
            return;
        }

        // Integer.MAX_VALUE asks for every running service, so a size limit cannot hide this one.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);

        if (list == null) {
            return;
        }


        boolean running = false;

        for (ActivityManager.RunningServiceInfo runningServiceInfo : list) {
            // Both component and pid must match, so an entry with the same component in another
            // process does not count as running.
            if (runningServiceInfo.service.equals(cn)
                    && runningServiceInfo.pid == android.os.Process.myPid()) {
                running = true;
                break;
            }
        }

        if (running) {
            Log.log("KEEP_ALIVE", "AboveAP121NotifyMonitorService#ensureNLSRunning: collector is running");
            return;
        }

        Log.log("KEEP_ALIVE", "AboveAP121NotifyMonitorService#ensureNLSRunning: collector not running, reviving...");

        if (context != null) {
            Log.log("KEEP_ALIVE", "toggleNotificationListenerService() called");
            // Disabling and re-enabling the component makes the system rebind the listener
            ComponentName toggleName = new ComponentName(context, AboveAP121NotifyMonitorService.class);
            PackageManager packageManager = context.getPackageManager();
            // Disable has to come before enable. DONT_KILL_APP keeps the calling process alive
            // while the state flips.
            packageManager.setComponentEnabledSetting(toggleName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(toggleName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.log("KEEP_ALIVE", "AboveAP121NotifyMonitorService#onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.log("KEEP_ALIVE", "AboveAP121NotifyMonitorService#onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Log.log("KEEP_ALIVE", "AboveAP121NotifyMonitorService#onListenerConnected");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Log.log("KEEP_ALIVE", "AboveAP121NotifyMonitorService#onListenerDisconnected");
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.log("KEEP_ALIVE", "AboveAP121NotifyMonitorService#onNotificationPosted");
        // Every posted or removed notification also sends a wake broadcast, so listener traffic
        // doubles as a keep-alive trigger.
        WakeUtils.sendWakeBroadcast();
        // A failure while forwarding is only printed, so it cannot escape the listener callback.
        try {
            String pkg = sbn.getPackageName();
            // The action is "Msg" and the posting package goes under "package". It goes through
            // LocalBroadcastManager, so only receivers in this process get it.
            Intent intent = new Intent("Msg");
            intent.putExtra("package", pkg);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.log("KEEP_ALIVE", "AboveAP121NotifyMonitorService#onNotificationRemoved");
        WakeUtils.sendWakeBroadcast();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.log("KEEP_ALIVE", "AboveAP121NotifyMonitorService#onStartCommand");
        WakeUtils.sendWakeBroadcast();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
