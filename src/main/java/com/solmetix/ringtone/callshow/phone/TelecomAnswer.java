package com.solmetix.ringtone.callshow.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;

import com.solmetix.ringtone.callshow.CallShowManager;
import com.solmetix.ringtone.callshow.check.ReadyCheck;

public final class TelecomAnswer implements ReadyCheck {
    @Override
    @SuppressLint("MissingPermission")
    public final boolean isReady() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TelecomManager telecomManager = (TelecomManager) CallShowManager.context.getSystemService(Context.TELECOM_SERVICE);
                telecomManager.acceptRingingCall();
            }

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
