/*
 * Registers with Xiaomi push when the host configuration enables that channel, reading the app id
 * and key from the application's manifest meta-data. isEnabled returns true only after
 * registerPush returns without throwing. A disabled channel or any failure returns false, and
 * failures are logged rather than rethrown. The other two callbacks do nothing.
 */
package com.velbeno.gifshow.push.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.PushSdk;
import com.velbeno.gifshow.push.api.PushCallbacks;

public final class XiaomiPushRegistrar implements PushCallbacks {
    @Override
    public final void onInit() {
    }

    @Override
    public final boolean isEnabled(Context context) {
        PushSdk instance = PushSdk.Holder.getInstance();
        PushSdk instance2 = PushSdk.Holder.getInstance();
        // The configuration check runs before any package-manager lookup, so a disabled channel
        // never reads meta-data or calls the Xiaomi client.
        if (!instance2.config.isChannelEnabled(PushChannel.XIAOMI)) {
            return false;
        }
        try {
            PushSdk.Holder.getInstance();
            // metaData is filled only with GET_META_DATA; a missing bundle or key throws, and the
            // Throwable catch turns that into false.
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // The meta-data values carry a leading character that is stripped before use.
            MiPushClient.registerPush(context, bundle.getString("PUSH_XIAOMI_APP_ID").substring(1), bundle.getString("PUSH_XIAOMI_APP_KEY").substring(1));
            return true;
        } catch (Throwable e) {
            PushSdk.Holder.getInstance();
            PushSdk.Holder.getInstance();
            PushChannel pushChannel = PushChannel.XIAOMI;
            Log.e("XiaomiPushRegistrar", "Registration failed for channel " + pushChannel, e);
            return false;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity) {
    }
}
