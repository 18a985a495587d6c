package com.kwai.imsdk.internal.client;

/**
 * IM client settings the message client reads.
 */
public final class ClientConfig {
    private static final ClientConfig INSTANCE = new ClientConfig();

    /** Seconds a typing tip stays shown; the same default MessageSDKClient keeps (3). */
    public int inputtingTipInterval = 3;

    public static ClientConfig get() {
        return INSTANCE;
    }
}
