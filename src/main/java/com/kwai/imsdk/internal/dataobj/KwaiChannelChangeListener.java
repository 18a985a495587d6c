package com.kwai.imsdk.internal.dataobj;

import com.kuaishou.im.proto.channel.nano.ImChannel;

/**
 * Told when a channel or one of its members changed.
 */
public interface KwaiChannelChangeListener {
    void onKwaiChannelChanged(ImChannel.ChannelInfo channel, ImChannel.ChannelMember member);
}
