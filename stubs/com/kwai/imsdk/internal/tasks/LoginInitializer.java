// Stand-in for the IM SDK's post-login set-up (com.kwai.imsdk.internal.tasks.LoginInitializer): read acks
// that failed before are sent again once signed in.
package com.kwai.imsdk.internal.tasks;

import com.kwai.imsdk.internal.message.MessageManager;

public final class LoginInitializer {
    private static final LoginInitializer INSTANCE = new LoginInitializer();

    public static LoginInitializer getInstance() {
        return INSTANCE;
    }

    public void onLogin() {
        MessageManager.getInstance().sendPendingReadAcks();
    }
}
