package com.velbeno.gifshow.push.oppo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.coloros.mcssdk.d.b;
import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.PushManager;
import com.velbeno.gifshow.push.utils.ProcessUtils;

public class OppoPushUtils {
    static private boolean mInitialized = false;

    /**
     * Runs the SDK setup at most once per process. The flag is set before the try below, so a
     * failure there is not retried by later calls.
     */
    static public void init(final Context context, final boolean enabled) {
        if (!mInitialized && com.coloros.mcssdk.a_2.a(context)) {
            String mainProcessName = ProcessUtils.getProcessName(context);
            // only the process named after the package initializes the SDK
            if(!(!TextUtils.isEmpty(mainProcessName) && mainProcessName.equals(context.getPackageName()))){
                // A null or empty process name also returns here. The flag is not set on this
                // path, so a later call can try again.
                return;
            }
            mInitialized = true;
            b cb = new b() {
                @Override
                public void a(final int code, final String token) {
                    // The token is used only when code is 0, and other codes are ignored. When
                    // push is disabled in the config, the token is not registered and the SDK
                    // calls below run instead.
                    if (code == 0) {
                        if (enabled) {
                            PushManager.getInstance().registerChannelToken(PushChannel.OPPO, token);
                        } else {
                            try {
                                com.coloros.mcssdk.a_2 mOppoManager = com.coloros.mcssdk.a_2.a();
                                mOppoManager.b();
                                mOppoManager.a(12290); // push is disabled
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        }
                    }
                }
            };
            try {
                // metaData is null when the manifest has no meta-data. The getString calls then
                // throw, and the catch below ends init without rethrowing.
                Bundle meta = context.getPackageManager().
                        getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                com.coloros.mcssdk.a_2 mPushManager = com.coloros.mcssdk.a_2.a();
                String appKey = meta.getString("PUSH_OPPO_APP_KEY");
                String appSecret = meta.getString("PUSH_OPPO_APP_SECRET");
                if (context == null) {
                    throw new IllegalArgumentException("context is null !");
                }
                if (!com.coloros.mcssdk.a_2.a(context)) {
                    throw new IllegalArgumentException("the phone is not support oppo push!");
                }
                mPushManager.d = appKey;
                mPushManager.e = appSecret;
                // The application context is stored, not the given one, so an Activity passed in
                // is not held by the SDK.
                mPushManager.a = context.getApplicationContext();
                mPushManager.g = cb;
                mPushManager.a(12289);
            } catch (Exception exc) {
                PushManager.getInstance();
                PushManager.getInstance();
                PushChannel channel = PushChannel.OPPO;
            }
        }
    }

}
