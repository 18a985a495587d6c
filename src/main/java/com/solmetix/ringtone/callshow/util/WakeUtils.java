package com.solmetix.ringtone.callshow.util;

import android.content.Context;
import android.content.Intent;

import com.solmetix.ringtone.callshow.CallShowManager;

/**
 * 唤醒
 */
public class WakeUtils {

    /**
     * Sends an explicit broadcast to the app's WakeReceiver; the class name lets it reach a
     * manifest receiver. Any exception, including one from a null CallShowManager.context, is caught and
     * logged.
     */
    public static void sendWakeBroadcast() {
        try {
            Intent intent = new Intent("com.solmetix.ringtone.callshow.wakeme");
            intent.setClassName(CallShowManager.context, "com.solmetix.ringtone.callshow.receiver.WakeReceiver");
            Context context = CallShowManager.context;

            if (context != null) {
                context.sendBroadcast(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
