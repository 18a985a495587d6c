/*
 * Starts the Vivo client once, then saves its registration id when the turn-on callback reports
 * state 0 or 1.
 */
package com.velbeno.gifshow.push.vivo;

import android.content.Context;

import com.vivo.push.PushClient;
import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.PushManager;
import com.velbeno.gifshow.push.util.PushUtils;

public final class VivoPushStarter {
    /**
     * Set only after a start with push enabled, so calls made while push is disabled try again on
     * the next call.
     */
    private static boolean initialized;

    public static void initPush() {
        if (!initialized) {
            // Uses the channel's configured context, not any caller's context.
            Context context = PushManager.getInstance().getChannelConfig().getContext(PushChannel.VIVO);
            if (PushUtils.isPushEnabled(context)) {
                PushClient.getInstance(context).initialize();
                PushClient.getInstance(context).turnOnPush((state) -> {
                    VivoPushStarter.onTurnOnResult(context, state);
                });
                initialized = true;
            }
        }
    }

    private static void onTurnOnResult(Context context, int state) {
        if (state == 0 || state == 1) {
            String regId = PushClient.getInstance(context).getRegId();
            PushManager.getInstance().saveRegId(PushChannel.VIVO, regId);
        }

    }
}
