/*
 * Global entry point for the call-show feature. start stores the context and package name in
 * static fields that every other method here reads, starts the phone-state monitoring services and
 * configures the keep-alive helper. start must run before the other methods, which otherwise see a
 * null context. The enabled flag is kept in CallShowStorage settings through a load, modify and
 * save cycle.
 */
package com.solmetix.ringtone.callshow;

import android.content.Context;

import com.solmetix.ringtone.callshow.common.CallShowStorage;
import com.solmetix.ringtone.callshow.keepalive.KeepAliveConfig;
import com.solmetix.ringtone.callshow.keepalive.KeepAliveHelper;
import com.solmetix.ringtone.callshow.monitor.PhoneStatusHandler;
import com.solmetix.ringtone.callshow.phone.AboveAP121NotifyMonitorService;
import com.solmetix.security.accessibilitysuper.GlobalConfig;
import com.solmetix.security.accessibilitysuper.adaptation.download.PermissionDownloader;

public final class CallShowManager {

    public static Context context;
    public static String packageName;

    /**
     * The channel string becomes the keep-alive process name. The given context is stored
     * statically and also attached to the GlobalConfig singleton.
     */
    public static void start(Context context, String channel) {
        CallShowManager.context = context;
        CallShowManager.packageName = context.getPackageName();
        GlobalConfig.getInstance().attachContext(CallShowManager.context);

        //启动来电秀入口监听
        PhoneStatusHandler.startMonitorService(false);
        AboveAP121NotifyMonitorService.ensureServiceRunning(CallShowManager.context);

        //启动保活服务
        KeepAliveConfig.Builder builder = new KeepAliveConfig.Builder();
        builder.accountName = "66铃声";
        builder.context = context;
        builder.tag = context.getPackageName();
        builder.processName = channel;
        builder.flags = 27;
        builder.wakeAction = "com.solmetix.ringtone.callshow.wakeme";
        KeepAliveHelper.applyConfig(new KeepAliveConfig(builder, (byte) 0));
    }

    public static void startMonitor() {
        AboveAP121NotifyMonitorService.ensureServiceRunning(context);
    }

    /**
     * Loads the whole settings object first, so saving keeps every field except openCallShow
     * unchanged.
     */
    public static void setEnabled(boolean enabled){
        CallShowStorage.Settings2 settings = CallShowStorage.loadSettings(context);
        settings.openCallShow = enabled;
        CallShowStorage.saveSettings(context,settings);
    }

    public static boolean isEnabled(){
        return CallShowStorage.loadSettings(context).openCallShow;
    }


    public static void triggerAdaptation() {
        GlobalConfig.getInstance().attachContext(context);
        new PermissionDownloader().start();
    }

    /**
     * tagName is a static field, so it is assigned on the class after getInstance is called.
     */
    public static void setTagName(String url) {
        GlobalConfig.getInstance();
        GlobalConfig.tagName = url;
    }
}
