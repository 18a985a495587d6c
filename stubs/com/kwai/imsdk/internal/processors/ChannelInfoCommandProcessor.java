// Stand-in for the IM SDK's processor of channel info changes (com.kwai.imsdk.internal.processors.ChannelInfoCommandProcessor):
// the notice is dropped (channels are not kept on this side).
package com.kwai.imsdk.internal.processors;

public class ChannelInfoCommandProcessor extends PacketCommandProcessor {
    @Override
    public void execute() {
    }
}
