package com.kwai.imsdk.internal.event;

/** EventBus event: The sync heartbeat should stop. */
public class HeartbeatStopEvent {
}
