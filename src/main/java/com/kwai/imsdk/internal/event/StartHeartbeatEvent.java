package com.kwai.imsdk.internal.event;

/** EventBus event: The link asks the app heartbeat to start. */
public class StartHeartbeatEvent {
}
