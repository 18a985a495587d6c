/*
 * Worker-thread runnable posted by postRegister; it runs registerToken with the interval check
 * enabled, so an unchanged token registered recently is skipped.
 */
package com.velbeno.gifshow.push;

final class RegisterTask implements Runnable {
    private final PushSdk sdk;
    private final PushChannel channel;
    private final String token;

    RegisterTask(PushSdk sdk, PushChannel channel, String token) {
        this.sdk = sdk;
        this.channel = channel;
        this.token = token;
    }

    @Override
    public final void run() {
        sdk.registerToken(channel, token, false);
    }
}
