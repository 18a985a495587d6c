package com.kwai.imsdk.internal.event;

/** EventBus event: The sync heartbeat should start. */
public class HeartbeatStartEvent {
}
