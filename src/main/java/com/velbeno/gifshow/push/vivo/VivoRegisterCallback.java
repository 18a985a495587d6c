package com.velbeno.gifshow.push.vivo;

import android.content.Context;

import com.vivo.push.c_2;
import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.PushSdk;

final class VivoRegisterCallback implements com.vivo.push.a_2 {
    private final Context context;

    VivoRegisterCallback(Context context) {
        this.context = context;
    }

    @Override // com.vivo.push.a_2
    public final void a(int i) {
        Context context = this.context;
        // Results 0 and 1 both lead to reading the token and posting it for VIVO; any other value
        // is ignored.
        if (i == 0 || i == 1) {
            c_2.a(context);
            String token = c_2.b();
            PushSdk.Holder.getInstance().postRegister(PushChannel.VIVO, token);
        }
    }
}
