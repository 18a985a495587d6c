package com.solmetix.security.accessibilitysuper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmetix.security.accessibilitysuper.ui.GuideOverlayManager;

/** Home key or screen off during a repair: the guide panel over Settings is taken down. */
public class AccessibilityHomeKeyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean homeKey = Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)
                && "homekey".equals(intent.getStringExtra("reason"));
        if (homeKey || Intent.ACTION_SCREEN_OFF.equals(action)) {
            GuideOverlayManager.getInstance().hideGuide();
        }
    }
}
