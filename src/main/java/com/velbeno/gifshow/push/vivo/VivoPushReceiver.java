/*
 * Handles Vivo notification clicks by parsing the message's skip content and routing it as a
 * clicked Vivo push.
 */
package com.velbeno.gifshow.push.vivo;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.PushManager;
import com.velbeno.gifshow.push.PushMessageRouter;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        if (PushManager.getInstance().isDebug()) {
            Log.i("push", "receive vivo msg on click " + message.getTitle());
        }

        try {
            // The true flag marks the message as clicked; a failure in parsing or routing goes to
            // reportError and is not rethrown.
            PushMessageRouter.route(context, PushManager.getInstance().parseContent(message.getSkipContent()),
                    PushChannel.VIVO, true);
        } catch (Exception e) {
            PushManager.getInstance().getErrorHandler().reportError(PushChannel.VIVO, e);
        }

    }

    /**
     * Empty: the registration id is saved from VivoPushStarter's turn-on callback instead.
     */
    @Override
    public void onReceiveRegId(Context context, String s) {
    }
}
