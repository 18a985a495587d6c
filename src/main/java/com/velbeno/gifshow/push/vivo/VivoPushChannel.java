/*
 * Starts the vivo push SDK and, when allowed, registers its message receiver at runtime, reporting
 * success as a boolean; any exception is logged under the VIVO channel and turned into false.
 */
package com.velbeno.gifshow.push.vivo;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.PushManager;
import com.velbeno.gifshow.push.api.PushChannelHandler;
import com.velbeno.gifshow.push.util.PushUtils;

public final class VivoPushChannel implements PushChannelHandler {
  @Override public final boolean register(Context context) {
    PushManager.Holder.getInstance();
    try {
      VivoPushStarter.initPush();
      // From API 26, implicit broadcasts no longer reach manifest-declared receivers, so the
      // receiver is registered here, and only when both utility checks permit it.
      if(Build.VERSION.SDK_INT >= 26
          && PushUtils.canUseReceiver(context)
          && PushUtils.isPushAllowed(context)) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vivo.pushclient.action.RECEIVE");
        context.registerReceiver(new VivoPushReceiver(), intentFilter);
      }
      return true;
    } catch(Exception e) {
      PushManager.Holder.getInstance();
      PushManager.Holder.getInstance();
      PushChannel channel = PushChannel.VIVO;
      Log.e("VivoPushChannel", "register failed for " + channel, e);
      return false;
    }
  }
}
