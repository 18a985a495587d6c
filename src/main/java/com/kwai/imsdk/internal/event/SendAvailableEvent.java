package com.kwai.imsdk.internal.event;

/** EventBus event: Sending is available again. */
public class SendAvailableEvent {
}
