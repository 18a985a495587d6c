/*
 * Listens for the result of turning on vivo push and, on a matching state code, reads the client's
 * registration id and hands it to the shared push SDK under the vivo channel.
 */
package com.velbeno.gifshow.push.vivo;

import android.content.Context;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.PushSdk;

final class VivoRegisterCallback implements IPushActionListener {
    private final Context context;

    VivoRegisterCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onStateChanged(int i) {
        Context context = this.context;
        // Only state codes 0 and 1 fetch and post the id; any other code is ignored.
        if (i == 0 || i == 1) {
            String token = PushClient.getInstance(context).getRegId();
            PushSdk.Holder.getInstance().postRegister(PushChannel.VIVO, token);
        }
    }
}
