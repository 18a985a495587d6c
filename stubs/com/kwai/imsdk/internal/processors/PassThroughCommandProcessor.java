// Stand-in for the IM SDK's processor of pass-through notices such as typing states (com.kwai.imsdk.internal.processors.PassThroughCommandProcessor):
// the notice is dropped (nothing shows them here).
package com.kwai.imsdk.internal.processors;

public class PassThroughCommandProcessor extends PacketCommandProcessor {
    @Override
    public void execute() {
    }
}
