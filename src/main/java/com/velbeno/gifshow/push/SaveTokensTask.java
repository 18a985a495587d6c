/*
 * Worker-thread runnable that records a successful registration. It stores the token and the
 * current time under the channel's name in their JSON maps, and it saves the server's interval,
 * which registerToken reads on later calls.
 */
package com.velbeno.gifshow.push;

import com.google.gson.Gson;
import com.velbeno.gifshow.push.model.PushRegisterResponse;

import java.util.Map;

final class SaveTokensTask implements Runnable {
    private final PushSdk sdk;
    private final PushChannel channel;
    private final String token;
    private final PushRegisterResponse response;

    SaveTokensTask(PushSdk sdk, PushChannel channel, String token, PushRegisterResponse response) {
        this.sdk = sdk;
        this.channel = channel;
        this.token = token;
        this.response = response;
    }

    @Override
    public final void run() {
        PushSdk sdk = this.sdk;
        PushChannel channel = this.channel;
        String token = this.token;
        PushRegisterResponse result = this.response;

        String tokenKey = channel.mName;
        String tokenValue = token;
        // Reads the whole map, updates one entry and writes it back; this relies on the worker
        // thread running tasks one at a time, since a write made between the read and the
        // write-back would be overwritten.
        Map<String, String> jsonValueMap = sdk.getPreferences().getProviderTokens();
        jsonValueMap.put(tokenKey, tokenValue);
        sdk.getPreferences().putString("push_register_provider_tokens", new Gson().toJson(jsonValueMap));

        String timeKey = channel.mName;
        long timeValue = System.currentTimeMillis();
        Map<String, Long> timeMap = sdk.getPreferences().getLastRegisterTimes();
        timeMap.put(timeKey, timeValue);
        sdk.getPreferences().putString("last_push_register_time", new Gson().toJson(timeMap));

        // Stored as a decimal string; registerToken parses it and uses it in place of the
        // thirty-minute default.
        sdk.getPreferences().putString("push_register_interval_string", String.valueOf(result.mPushRegisterInterval));
    }
}
