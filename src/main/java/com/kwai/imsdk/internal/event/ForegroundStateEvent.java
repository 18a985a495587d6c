package com.kwai.imsdk.internal.event;

/** EventBus event: The foreground state of the app changed. */
public class ForegroundStateEvent {
    public final boolean foreground;

    public ForegroundStateEvent(boolean foreground) {
        this.foreground = foreground;
    }
}
