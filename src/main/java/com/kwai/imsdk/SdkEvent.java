package com.kwai.imsdk;

/**
 * An event of the SDK's lower layers, passed to SessionListener.onEvent.
 */
public interface SdkEvent {
}
