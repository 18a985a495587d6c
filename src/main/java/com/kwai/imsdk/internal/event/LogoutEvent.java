package com.kwai.imsdk.internal.event;

/** EventBus event: The user signed out of IM. */
public class LogoutEvent {
}
