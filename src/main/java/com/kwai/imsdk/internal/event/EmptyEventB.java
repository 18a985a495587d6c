package com.kwai.imsdk.internal.event;

/** EventBus event: Posted when the conversation caches were reset. */
public class EmptyEventB {
}
