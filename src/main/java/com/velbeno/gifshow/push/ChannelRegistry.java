/*
 * Stores a channel's callbacks in the PushSdk singleton's channel map and replaces any earlier
 * entry for that channel.
 */
package com.velbeno.gifshow.push;

import com.velbeno.gifshow.push.api.PushCallbacks;

public final class ChannelRegistry {
    public static void register(PushChannel channel, PushCallbacks callbacks) {
        PushSdk.Holder.getInstance().channelHandlers.put(channel, callbacks);
    }
}
