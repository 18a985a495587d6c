package com.solmetix.ringtone.callshow.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solmetix.ringtone.callshow.monitor.PhoneStatusHandler;

public class MainMonitorService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // Call-state listening is registered once, on creation. onStartCommand registers nothing,
        // so repeated starts add no listeners.
        PhoneStatusHandler phoneStatusHandler = PhoneStatusHandler.getInstance(this);
        try {
            TelephonyManager tpm = (TelephonyManager) phoneStatusHandler.context.getSystemService(Context.TELEPHONY_SERVICE);
            tpm.listen(phoneStatusHandler.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            // A registration failure is only logged, and the service keeps running without
            // call-state updates.
            Log.e("PhoneStatusHandler", e.toString());
        }

        com.velbeno.utility.Log.d("KEEP_ALIVE", "--- monitor service alive -------");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service, and binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both paths return START_STICKY. A null intent is what the system passes when it
        // recreates a sticky service.
        if (intent == null) {
            return START_STICKY;
        }

        return START_STICKY;
    }
}
