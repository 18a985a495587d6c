/*
 * Main-thread runnable posted by InitTask; it adds the SDK's lifecycle callbacks as a process
 * lifecycle observer so their ON_START and ON_STOP handlers take effect.
 */
package com.velbeno.gifshow.push;

import android.arch.lifecycle.ProcessLifecycleOwner;

final class RegisterLifecycleTask implements Runnable {
    private final PushSdk sdk;

    RegisterLifecycleTask(PushSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        PushSdk sdk = this.sdk;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(sdk.lifecycleCallbacks);
    }
}
