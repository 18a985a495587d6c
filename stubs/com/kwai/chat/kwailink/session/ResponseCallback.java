// Stand-in for the KwaiLink SDK's response callback (com.kwai.chat.kwailink.session.ResponseCallback):
// the answer to one request, or its failure code.
package com.kwai.chat.kwailink.session;

import com.kwai.chat.kwailink.data.PacketData;

public abstract class ResponseCallback {
    public abstract void onReceived(PacketData response);

    public abstract void onFailed(int errorCode, PacketData response);

    /** The failure under the name the state machine uses. */
    public void onFailure(int errorCode, PacketData response) {
        onFailed(errorCode, response);
    }
}
