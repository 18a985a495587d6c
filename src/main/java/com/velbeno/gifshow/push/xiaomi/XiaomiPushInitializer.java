/*
 * Starts Xiaomi push and wires up its runtime receivers. init returns false early, without
 * reporting, when the channel is disabled in config or push is disabled. Otherwise it reads the
 * app id and key from the application's meta-data, registers with MiPushClient, then registers
 * receivers. Any Throwable from these steps, errors as well as exceptions, is logged in debug
 * builds, sent to handleError and turned into false. register() adds a new instance to
 * PushChannelRegistry under PushChannel.XIAOMI.
 */
package com.velbeno.gifshow.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.push.service.receivers.PingReceiver;
import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.PushChannelRegistry;
import com.velbeno.gifshow.push.PushManager;
import com.velbeno.gifshow.push.api.PushInitializer;
import com.velbeno.gifshow.push.util.PushUtils;

public class XiaomiPushInitializer implements PushInitializer {
    @Override
    public boolean init(Context context) {
        if (PushManager.getInstance().isDebug()) {
            Log.i("push", "Xiaomi push init");
        }

        if (!PushManager.getInstance().getChannelConfig().isEnabled(PushChannel.XIAOMI)) {
            return false;
        }

        if (!PushUtils.isPushEnabled(context)) {
            return false;
        }

        try {
            if (PushManager.getInstance().isDebug()) {
                // Debug builds also turn on the SDK's own file log before registration.
                Logger.enablePushFileLog(context);
            }

            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data; the next getString then
            // throws and init returns false through the catch.
            Bundle metaData = info.metaData;
            // substring(1) drops the first character of each stored value, so a 10-character value
            // yields a 9-character id; a missing key makes getString return null and this line
            // throw.
            String appId = metaData.getString("PUSH_XIAOMI_APP_ID").substring(1);
            String appKey = metaData.getString("PUSH_XIAOMI_APP_KEY").substring(1);
            MiPushClient.registerPush(context, appId, appKey);

            registerMessageReceivers(context);
            return true;
        } catch (Throwable e) {
            if (PushManager.getInstance().isDebug()) {
                Log.e("push", "Xiaomi push init fail", e);
            }
            PushManager.getInstance().getErrorHandler()
                    .handleError(PushChannel.XIAOMI, e);
            return false;
        }
    }

    private void registerMessageReceivers(Context context) {
        // Below API 26, or when isSupportedVersion fails, no receiver at all is registered here.
        if (Build.VERSION.SDK_INT >= 26) {
            if (PushUtils.isSupportedVersion(context, 26)) {
                // The connectivity and PING_TIMER receivers depend on the network-receiver
                // setting, independently of the message receiver below.
                if (PushUtils.isNetworkReceiverEnabled(context)) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
                    context.registerReceiver(new XiaomiNetworkStatusReceiver(), intentFilter);

                    IntentFilter pingIntentFilter = new IntentFilter();
                    pingIntentFilter.addAction("com.xiaomi.push.PING_TIMER");
                    context.registerReceiver(new PingReceiver(), pingIntentFilter);
                }

                if (PushUtils.isPushEnabled(context)) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.xiaomi.mipush.RECEIVE_MESSAGE");
                    intentFilter.addAction("com.xiaomi.mipush.MESSAGE_ARRIVED");
                    intentFilter.addAction("com.xiaomi.mipush.ERROR");
                    context.registerReceiver(new XiaomiPushReceiver(), intentFilter);
                }
            }
        }
    }

    public static void register() {
        PushChannelRegistry.register(PushChannel.XIAOMI, new XiaomiPushInitializer());
    }

    @Override
    public void onSwitchChanged(boolean b) {

    }
}
