package com.velbeno.gifshow.push;

import android.arch.lifecycle.n;

final class RegisterLifecycleTask implements Runnable {
    private final PushSdk sdk;

    RegisterLifecycleTask(PushSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        PushSdk sdk = this.sdk;
        n.a().getLifecycle().a(sdk.lifecycleCallbacks);
    }
}
