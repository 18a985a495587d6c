/*
 * Stores the application context and package name in static fields and attaches that context to a
 * shared global config. It then starts the phone-state monitoring and notification services and
 * hands a keep-alive configuration to KeepAliveHelper. start must run before the other methods,
 * because setEnabled, isEnabled and startAdaptationCheck all read appContext, which stays null
 * until start sets it. The enabled flag lives in the settings object that CallShowStorage loads
 * and saves.
 */
package com.solmetix.ringtone.callshow;

import android.content.Context;

import com.solmetix.ringtone.callshow.common.CallShowStorage;
import com.solmetix.ringtone.callshow.keepalive.KeepAliveConfig;
import com.solmetix.ringtone.callshow.keepalive.KeepAliveHelper;
import com.solmetix.ringtone.callshow.monitor.CallStateMonitor;
import com.solmetix.ringtone.callshow.phone.AboveAP121NotifyMonitorService;
import com.solmetix.security.accessibilitysuper.GlobalConfig;
import com.solmetix.security.accessibilitysuper.adaptation.download.PermissionDownloader;

public final class CallShowHelper {
    /**
     * Set only by start. CallStateMonitor.ensureServiceRunning reads it directly, so monitoring
     * cannot start before start has run.
     */
    public static Context appContext;
    public static String packageName;

    public static void start(Context context, String serviceName) {
        appContext = context;
        //noinspection ConstantConditions
        packageName = context.getPackageName();

        GlobalConfig.getInstance().attachContext(appContext);
        // 启动主服务
        CallStateMonitor.ensureServiceRunning(false);
        AboveAP121NotifyMonitorService.ensureServiceRunning(appContext);
        KeepAliveConfig.Builder options = new KeepAliveConfig.Builder();
        options.accountName = "66铃声";
        options.context = context;
        options.tag = context.getPackageName();
        options.processName = serviceName;
        options.flags = 27;
        options.wakeAction = "com.solmetix.ringtone.callshow.wakeme";
        KeepAliveHelper.applyConfig(new KeepAliveConfig(options, (byte) 0));
    }

    public static void setEnabled(boolean enable) {
        // Loads the whole settings object, changes only openCallShow and saves it back, so every
        // other stored field keeps its value.
        CallShowStorage.Settings2 config = CallShowStorage.loadSettings(appContext);
        config.openCallShow = enable;
        CallShowStorage.saveSettings(appContext, config);
    }

    public static boolean isEnabled() {
        return CallShowStorage.loadSettings(appContext).openCallShow;
    }

    public static void startAdaptationCheck() {
        // Attaches appContext again before the downloader runs, so this also depends on start
        // having set it.
        GlobalConfig.getInstance().attachContext(appContext);
        // The downloader runs only when the network is available.
        new PermissionDownloader().start();
    }
}
