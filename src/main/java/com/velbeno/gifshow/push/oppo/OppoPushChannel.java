/*
 * PushChannelHandler for the OPPO channel: register hands setup to OppoPushUtils when the config
 * enables this channel, and setPushEnabled pauses or resumes the OPPO SDK. The activity callbacks
 * do nothing.
 */
package com.velbeno.gifshow.push.oppo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.PushManager;
import com.velbeno.gifshow.push.api.PushChannelHandler;

public final class OppoPushChannel implements PushChannelHandler {
    @Override
    public final boolean register(Context context) {
        PushManager.getInstance();
        // When the channel is off in the config, the SDK is never touched and false is returned.
        if (!PushManager.getInstance().initConfig.isChannelEnabled(PushChannel.OPPO)) {
            return false;
        }
        try {
            // True is returned whenever init does not throw, including when init returns early on
            // an unsupported phone or outside the main process.
            OppoPushUtils.init(context, PushManager.getInstance().initConfig.isPushEnabled(PushChannel.OPPO));
            return true;
        } catch (Throwable th) {
            PushManager.getInstance();
            PushManager.getInstance();
            PushChannel channel = PushChannel.OPPO;
            Log.e("OppoPushChannel", "register failed for " + channel, th);
            return false;
        }
    }

    @Override
    public final void setPushEnabled(boolean enabled) {
        if (enabled) {
            // Only pauses or resumes the SDK; the enabled flag given to OppoPushUtils.init at
            // register time is not changed.
            com.coloros.mcssdk.PushManager.getInstance().resumePush();
        } else {
            com.coloros.mcssdk.PushManager.getInstance().pausePush();
        }
        PushManager.getInstance();
    }

    @Override
    public final void onActivityCreated(Activity activity) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
