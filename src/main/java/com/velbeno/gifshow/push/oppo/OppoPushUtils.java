package com.velbeno.gifshow.push.oppo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.coloros.mcssdk.callback.PushCallback;
import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.PushManager;
import com.velbeno.gifshow.push.utils.ProcessUtils;

public class OppoPushUtils {
    static private boolean mInitialized = false;

    /**
     * Runs the SDK setup at most once per process. The flag is set before the try below, and a
     * failure there clears it so a later call can try again.
     */
    static public void init(final Context context, final boolean enabled) {
        if (!mInitialized && com.coloros.mcssdk.PushManager.isSupportPush(context)) {
            String mainProcessName = ProcessUtils.getCurrentProcessName(context);
            // only the process named after the package initializes the SDK
            if(!(!TextUtils.isEmpty(mainProcessName) && mainProcessName.equals(context.getPackageName()))){
                // A null or empty process name also returns here. The flag is not set on this
                // path, so a later call can try again.
                return;
            }
            mInitialized = true;
            PushCallback cb = new PushCallback() {
                @Override
                public void onRegister(final int code, final String token) {
                    // The token is used only when code is 0, and other codes are ignored. When
                    // push is disabled in the config, the token is not registered and the SDK
                    // calls below run instead.
                    if (code == 0) {
                        if (enabled) {
                            PushManager.getInstance().registerChannelToken(PushChannel.OPPO, token);
                        } else {
                            try {
                                com.coloros.mcssdk.PushManager.getInstance().unRegister(); // push is disabled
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
                com.coloros.mcssdk.PushManager mPushManager = com.coloros.mcssdk.PushManager.getInstance();
                String appKey = meta.getString("PUSH_OPPO_APP_KEY");
                String appSecret = meta.getString("PUSH_OPPO_APP_SECRET");
                if (context == null) {
                    throw new IllegalArgumentException("context is null !");
                }
                if (!com.coloros.mcssdk.PushManager.isSupportPush(context)) {
                    throw new IllegalArgumentException("the phone is not support oppo push!");
                }
                // The application context is passed, not the given one, so an Activity passed in
                // is not held by the SDK.
                mPushManager.register(context.getApplicationContext(), appKey, appSecret, cb);
            } catch (Exception exc) {
                exc.printStackTrace();
                mInitialized = false;
                PushManager.getInstance();
                PushManager.getInstance();
                PushChannel channel = PushChannel.OPPO;
            }
        }
    }

}
