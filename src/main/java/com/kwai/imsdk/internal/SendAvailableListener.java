/*
 * Turns send-availability changes into state updates for the session's listener, posted to the
 * main thread. It also resets the shared retry counter once sending is available.
 */
package com.kwai.imsdk.internal;

import com.kwai.chat.log.Logger;
import com.kwai.chat.sdk.client.SendAvailableStateCallback;
import com.kwai.imsdk.SdkEvent;

public final class SendAvailableListener extends SendAvailableStateCallback {
    final ChatSessionManager manager;
    public SendAvailableListener(ChatSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSendAvailableStateChanged(boolean available) {
        // Logging exceptions are swallowed, so a logger failure cannot stop the state update.
        try {
            Logger.infoTagged("KWAI_APP", "onSendAvailable changed: " + available);
        } catch (Exception e) {
        }

        // Available maps to 0 and unavailable to 1.
        final int state = (available? 0 : 1);

        if (manager.sendStateListener != null) {
            manager.mainHandler.post(new Runnable() {
                @Override public final void run() {
                    // The listener is checked again inside the runnable because it can be cleared
                    // between posting and running.
                    if (manager.sendStateListener != null) {
                        if (state == 2) {
                            // stop if retry too much.
                            if (manager.retryCount.intValue() > 3) {
                                return;
                            }
                            manager.retryCount.incrementAndGet();
                            manager.sendStateListener.onEvent(new SdkEvent() {});
                        } else if (state == 0) {
                            manager.retryCount.set(0);
                        }
                        manager.sendStateListener.onStateChanged(state);
                    }
                }
            });
        }

        // Reset here on the calling thread as well, independently of the posted runnable.
        if (available) {
            manager.retryCount.set(0);
        }
    }
}
