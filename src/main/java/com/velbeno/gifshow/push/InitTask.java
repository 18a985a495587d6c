/*
 * Worker-thread runnable posted by startPushService. In the main process it marks the app as in
 * the background in push preferences. It then posts RegisterLifecycleTask to the main thread.
 */
package com.velbeno.gifshow.push;

import com.velbeno.gifshow.push.utils.ProcessUtils;

final class InitTask implements Runnable {
    private final PushSdk sdk;

    InitTask(PushSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        PushSdk sdk = this.sdk;
        if (ProcessUtils.isMainProcess(sdk.config.getContext())) {
            sdk.getPreferences().setBackground(true);
        }
        sdk.mainHandler.post(new RegisterLifecycleTask(sdk));
    }
}
