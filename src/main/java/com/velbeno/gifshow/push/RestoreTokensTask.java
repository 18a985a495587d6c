/*
 * Worker-thread runnable posted by runWhenReady; it reads every stored channel-to-token entry and
 * passes each to registerToken with the interval check bypassed.
 */
package com.velbeno.gifshow.push;

import java.util.Collections;
import java.util.Map;

final class RestoreTokensTask implements Runnable {
    private final PushSdk sdk;

    RestoreTokensTask(PushSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        PushSdk sdk = this.sdk;
        Map<String, String> providerTokens = sdk.getPreferences().getProviderTokens();
        Map<String, String> safeCopy = providerTokens == null ? Collections.emptyMap() : providerTokens;
        for (Map.Entry<String, String> entry : safeCopy.entrySet()) {
            PushChannel channel = PushChannel.parsePushChannel(entry.getKey());
            String lastToken = entry.getValue();
            // registerToken still applies its enabled-channel and non-empty-token checks to each
            // restored entry.
            sdk.registerToken(channel, lastToken, true);
        }
    }
}
