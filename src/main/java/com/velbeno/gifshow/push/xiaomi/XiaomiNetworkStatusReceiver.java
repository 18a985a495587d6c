/*
 * Registered by XiaomiPushInitializer for connectivity changes on API 26 and above; it runs the
 * SDK's network handling and keeps its exceptions from leaving onReceive.
 */
package com.velbeno.gifshow.push.xiaomi;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.push.service.receivers.NetworkStatusReceiver;
import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.PushManager;

/**
 * Forwards the broadcast to the SDK receiver with the Xiaomi channel context.
 */
public class XiaomiNetworkStatusReceiver extends NetworkStatusReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(PushManager.getInstance().getChannelContext(PushChannel.XIAOMI), intent);
        } catch (Exception e) {
            // Any exception from the SDK handler goes to handleError and is swallowed, so the
            // broadcast ends normally.
            PushManager.getInstance().getErrorHandler().handleError(PushChannel.XIAOMI, e);
        }
    }
}
