package com.solmetix.ringtone.callshow;

import android.content.Context;

import com.solmetix.ringtone.callshow.keepalive.KeepAliveHost;
import com.solmetix.ringtone.callshow.keepalive.KeepAliveManager;
import com.solmetix.ringtone.callshow.monitor.CallStateMonitor;
import com.solmetix.ringtone.callshow.phone.AboveAP121NotifyMonitorService;
import com.solmetix.ringtone.callshow.util.CallShowStore;
import com.solmetix.security.accessibilitysuper.GlobalConfig;
import com.solmetix.security.accessibilitysuper.adaptation.remoteconfig.PermissionUpdater;
import com.solmetix.security.accessibilitysuper.adaptation.remoteconfig.PermissionUpdater$1;

/**
 * start must run first, because setEnabled, isEnabled and startAdaptationCheck all read the
 * appContext it stores.
 */
public final class CallShowHelper {
    public static Context appContext;
    public static String packageName;

    public static void start(Context context, String serviceName) {
        appContext = context;
        //noinspection ConstantConditions
        packageName = context.getPackageName();

        GlobalConfig.getInstance().attachContext(appContext);
        // 启动主服务
        CallStateMonitor.ensureServiceRunning(false);
        AboveAP121NotifyMonitorService.ensureNLSRunning(appContext);
        KeepAliveHost.Options options = new KeepAliveHost.Options();
        options.title = "66铃声";
        options.context = context;
        options.packageName = context.getPackageName();
        // serviceName comes from the caller; the other options are fixed for this host.
        options.serviceName = serviceName;
        options.notificationId = 27;
        options.targetAction = "com.solmetix.ringtone.callshow.wakeme";
        KeepAliveHost keepAliveHost = new KeepAliveHost(options);
        KeepAliveManager.start(keepAliveHost);
    }

    /**
     * Reads the stored config, changes only isOpenCallShow, then writes the whole config back.
     */
    public static void setEnabled(boolean enable) {
        CallShowStore.CallShowConfig config = CallShowStore.load(appContext);
        config.isOpenCallShow = enable;
        CallShowStore.save(appContext, config);
    }

    public static boolean isEnabled() {
        return CallShowStore.load(appContext).isOpenCallShow;
    }

    public static void startAdaptationCheck() {
        GlobalConfig.getInstance().attachContext(appContext);
        PermissionUpdater updater = new PermissionUpdater();
        // The updater task runs only when shouldUpdate reports it is due for the updater's
        // context.
        if (PermissionUpdater.shouldUpdate(updater.context)) {
            new PermissionUpdater$1(updater).execute(new Void[0]);
        }
    }
}
