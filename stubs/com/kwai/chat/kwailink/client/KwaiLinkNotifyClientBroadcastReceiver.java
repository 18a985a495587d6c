// Stand-in for the KwaiLink SDK's client receiver
// (com.kwai.chat.kwailink.client.KwaiLinkNotifyClientBroadcastReceiver): link events broadcast by
// the link service go to the client's link event listener.
package com.kwai.chat.kwailink.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KwaiLinkNotifyClientBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LinkEventListener l = KwaiLinkClient.linkEventListener;
        if (l == null || intent == null || intent.getAction() == null) return;
        switch (intent.getAction()) {
            case "com.kwai.chat.kwailink.ACTION_INVALID_SERVICE_TOKEN": l.onLinkEventInvalidServiceToken(); break;
            case "com.kwai.chat.kwailink.ACTION_RELOGIN": l.onLinkEventRelogin(intent.getIntExtra("extra_code", 0), intent.getStringExtra("extra_msg")); break;
            case "com.kwai.chat.kwailink.ACTION_SESSION_MANAGER_STATE_CHANGED":
                l.onLinkEventConnectStateChanged(intent.getIntExtra("extra_old_state", 0), intent.getIntExtra("extra_new_state", 0));
                break;
            case "com.kwai.chat.kwailink.ACTION_INVALID_PACKET": l.onLinkEventInvalidPacket(); break;
            case "com.kwai.chat.kwailink.ACTION_GET_SERVICE_TOKEN": l.onLinkEventGetServiceToken(); break;
            case "com.kwai.chat.kwailink.ACTION_IGNORE_ACTION_DUE_TO_LOGOFF": l.onLinkEventIgnoreActionDueToLogoff(); break;
            default: break;
        }
    }
}
