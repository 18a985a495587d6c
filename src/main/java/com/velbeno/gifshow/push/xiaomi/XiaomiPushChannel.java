/*
 * Registers the Xiaomi push channel when the push manager's context provider enables XIAOMI and
 * push is allowed. It reads the app id and key from the manifest meta-data, registers with
 * MiPushClient, and on API 26 and later adds runtime receivers for network changes, the ping timer
 * and push messages, each gated by its own check. The result is true on success and false when the
 * channel is disabled or anything throws.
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

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.push.service.receivers.PingReceiver;
import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.PushManager;
import com.velbeno.gifshow.push.api.PushChannelHandler;
import com.velbeno.gifshow.push.util.PushUtils;

public final class XiaomiPushChannel implements PushChannelHandler {
  @Override public final boolean register(Context context) {
    PushManager.Holder.getInstance();
    if(PushManager.Holder.getInstance().contextProvider.isEnabled(PushChannel.XIAOMI)
        && PushUtils.isPushAllowed(context)) {
      try {
        PushManager.Holder.getInstance();
        // GET_META_DATA is needed for metaData to be filled; a missing key makes getString return
        // null and substring throw, which the catch below turns into false.
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle bundle = applicationInfo.metaData;
        // The first character of each meta-data value is dropped
        String appId = bundle.getString("PUSH_XIAOMI_APP_ID").substring(1);
        String appKey = bundle.getString("PUSH_XIAOMI_APP_KEY").substring(1);
        MiPushClient.registerPush(context, appId, appKey);
        if(Build.VERSION.SDK_INT >= 26 && PushUtils.canUseReceiver(context)) {
          if(PushUtils.isNetworkWatchAllowed(context)) {
            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkFilter.addCategory(Intent.CATEGORY_DEFAULT);
            context.registerReceiver(new XiaomiNetworkStatusReceiver(), networkFilter);
            IntentFilter pingFilter = new IntentFilter();
            pingFilter.addAction("com.xiaomi.push.PING_TIMER");
            context.registerReceiver(new PingReceiver(), pingFilter);
          }
          if(PushUtils.isPushAllowed(context)) {
            IntentFilter pushFilter = new IntentFilter();
            pushFilter.addAction("com.xiaomi.mipush.RECEIVE_MESSAGE");
            pushFilter.addAction("com.xiaomi.mipush.MESSAGE_ARRIVED");
            pushFilter.addAction("com.xiaomi.mipush.ERROR");
            context.registerReceiver(new XiaomiPushReceiver(), pushFilter);
          }
        }
        return true;
      } catch(Throwable e) {
        PushManager.Holder.getInstance();
        PushManager.Holder.getInstance();
        PushChannel channel = PushChannel.XIAOMI;
        Log.e("XiaomiPushChannel", "register failed for " + channel, e);
        return false;
      }
    }
    return false;
  }
}
