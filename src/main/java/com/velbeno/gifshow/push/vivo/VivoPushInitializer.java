/*
 * Starts the Vivo push client and, on API 26 and above, registers a runtime receiver for its
 * message broadcasts. init calls VivoPushStarter.initPush first and only then registers the
 * receiver. Any exception from either step is logged in debug builds, passed to the shared error
 * handler and turned into a false result. register() puts a new instance into PushChannelRegistry
 * under PushChannel.VIVO.
 */
package com.velbeno.gifshow.push.vivo;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.PushChannelRegistry;
import com.velbeno.gifshow.push.PushManager;
import com.velbeno.gifshow.push.api.PushInitializer;
import com.velbeno.gifshow.push.util.PushUtils;

public class VivoPushInitializer implements PushInitializer {
    @Override
    public boolean init(Context context) {
        if (PushManager.getInstance().isDebug()) {
            Log.i("push", "Vivo push init");
        }

        try {
            VivoPushStarter.initPush();
            this.registerMessageReceiver(context);
            // True even when push is disabled and initPush started nothing; only a thrown
            // exception yields false.
            return true;
        } catch (Exception e) {
            if (PushManager.getInstance().isDebug()) {
                Log.e("push", "Vivo push init fail", e);
            }

            PushManager.getInstance().getErrorHandler().handleError(PushChannel.VIVO, e);
            return false;
        }
    }

    private void registerMessageReceiver(Context context) {
        // All three checks must pass; otherwise no receiver is registered here and nothing is
        // reported.
        if (Build.VERSION.SDK_INT >= 26) {
            if (PushUtils.isSupportedVersion(context, 26)) {
                if (PushUtils.isPushEnabled(context)) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.vivo.pushclient.action.RECEIVE");
                    context.registerReceiver(new VivoPushReceiver(), filter);
                }

            }
        }
    }

    public static void register() {
        PushChannelRegistry.register(PushChannel.VIVO, new VivoPushInitializer());
    }

    @Override
    public void onSwitchChanged(boolean b) {

    }
}
