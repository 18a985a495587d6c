package com.solmetix.ringtone.callshow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmetix.ringtone.callshow.monitor.PhoneStatusHandler;
import com.velbeno.utility.Log;

public class WakeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.log("KEEP_ALIVE", "WakeReceiver onReceive " + intent.getAction());
        // Any broadcast reaching this receiver starts the monitor service with false, whatever its
        // action.
        PhoneStatusHandler.startMonitorService(false);
    }
}
