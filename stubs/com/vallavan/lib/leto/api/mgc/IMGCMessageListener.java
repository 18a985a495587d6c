// Stand-in for the Leto mini-game SDK's message listener (not served): Leto hands it each message
// sent under the key it was registered with.
package com.vallavan.lib.leto.api.mgc;

public interface IMGCMessageListener {
    void onMGCMessageReceived(String key, Object data);
}
