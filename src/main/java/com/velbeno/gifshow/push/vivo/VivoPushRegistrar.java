package com.velbeno.gifshow.push.vivo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.vivo.push.PushClient;
import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.PushSdk;
import com.velbeno.gifshow.push.api.PushCallbacks;
import com.velbeno.gifshow.push.api.PushHost;
import com.velbeno.gifshow.push.utils.ProcessUtils;

public final class VivoPushRegistrar implements PushCallbacks {
    @Override
    public final void onInit() {
    }

    @Override
    public final boolean isEnabled(Context context) {
        PushSdk.Holder.getInstance();
        try {
            // The vivo client is set up only once, and only where the process check allows it.
            if (!VivoPushState.initialized) {
                PushHost config = PushSdk.Holder.getInstance().config;
                PushChannel pushChannel = PushChannel.VIVO;
                Context appContext = config.getAppContext();
                if (ProcessUtils.isMainProcess(appContext)) {
                    PushClient.getInstance(appContext).initialize();
                    PushClient.getInstance(appContext).turnOnPush(new VivoRegisterCallback(appContext));
                    // The flag is set only after every PushClient call has returned, so a throw leaves it
                    // false and the next call tries the setup again.
                    VivoPushState.initialized = true;
                }
            }
            // Returns true even outside the main process, where nothing is set up; only an
            // exception yields false.
            return true;
        } catch (Exception e) {
            PushSdk.Holder.getInstance();
            PushSdk.Holder.getInstance();
            PushChannel pushChannel = PushChannel.VIVO;
            Log.e("VivoPushRegistrar", "Registration failed for channel " + pushChannel, e);
            return false;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity) {
    }
}
