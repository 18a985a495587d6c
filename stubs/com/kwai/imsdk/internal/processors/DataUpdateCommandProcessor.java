// Stand-in for the IM SDK's processor of data-update notices (com.kwai.imsdk.internal.processors.DataUpdateCommandProcessor):
// the notice is dropped (nothing is cached that they would refresh).
package com.kwai.imsdk.internal.processors;

public class DataUpdateCommandProcessor extends PacketCommandProcessor {
    @Override
    public void execute() {
    }
}
