/*
 * Fallback error callback that PushSdk installs; execute only fetches the singleton and does
 * nothing else.
 */
package com.velbeno.gifshow.push;

import com.velbeno.gifshow.push.api.PushTask;

public final class DefaultPushCallback implements PushTask {
    @Override
    public final void execute() {
        PushSdk.Holder.getInstance();
    }
}
