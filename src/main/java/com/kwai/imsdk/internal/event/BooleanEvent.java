package com.kwai.imsdk.internal.event;

/** EventBus event: The app went to the foreground (true) or the background (false). */
public class BooleanEvent {
    public final boolean value;

    public BooleanEvent(boolean value) {
        this.value = value;
    }
}
