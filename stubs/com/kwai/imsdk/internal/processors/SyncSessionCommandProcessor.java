// Stand-in for the IM SDK's processor of session-sync requests (com.kwai.imsdk.internal.processors.SyncSessionCommandProcessor):
// the session list of the sub-business is synced again.
package com.kwai.imsdk.internal.processors;

import com.kwai.imsdk.internal.message.MessageManager;

public class SyncSessionCommandProcessor extends PacketCommandProcessor {
    @Override
    public void execute() {
        MessageManager.getInstance(mSubBiz).syncSessionList();
    }
}
