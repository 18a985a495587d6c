// Stand-in for the Kwai IM SDK's log parameters (com.kwai.chat.sdk.logreport.utils.LogProvider).
package com.kwai.chat.sdk.logreport.utils;

import java.util.HashMap;
import java.util.Map;

public final class LogProvider {
    private LogProvider() {
    }

    /** A fresh map the caller fills with its own event parameters. */
    public static Map<String, Object> getCommonParams() {
        return new HashMap<>();
    }
}
