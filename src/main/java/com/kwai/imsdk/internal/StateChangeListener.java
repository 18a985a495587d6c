/*
 * Reports link closed, failed and timeout events as state 2 to the session's listener on the main
 * thread. Each delivered update first sends an empty SdkEvent and increments the shared counter.
 * Once the counter exceeds 3, these updates are dropped until something resets it, such as the
 * send-availability listener when sending becomes available.
 */
package com.kwai.imsdk.internal;

import com.kwai.chat.sdk.client.LinkStateListener;
import com.kwai.imsdk.SdkEvent;

public final class StateChangeListener implements LinkStateListener {
    final ChatSessionManager manager;
    public StateChangeListener(ChatSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onLinkClosed() {
        final int state = 2;

        if (manager.sendStateListener != null) {
            manager.mainHandler.post(new Runnable() {
                @Override public final void run() {
                    // Re-checked on the main thread, since the listener can be cleared after
                    // posting.
                    if (manager.sendStateListener != null) {
                        if (state == 2) {
                            // stop if retry too much.
                            if (manager.retryCount.intValue() > 3) {
                                return;
                            }
                            // The increment follows the cap check inside the same main-thread
                            // runnable, and the empty SdkEvent precedes the state change.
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
    }

    @Override
    public final void onLinkFailed() {
        final int state = 2;

        if (manager.sendStateListener != null) {
            manager.mainHandler.post(new Runnable() {
                @Override public final void run() {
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
    }

    @Override
    public final void onLinkTimeout() {
        final int state = 2;

        if (manager.sendStateListener != null) {
            manager.mainHandler.post(new Runnable() {
                @Override public final void run() {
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
    }
}
