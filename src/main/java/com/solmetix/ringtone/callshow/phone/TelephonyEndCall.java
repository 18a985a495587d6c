package com.solmetix.ringtone.callshow.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;

import com.android.internal.telephony.ITelephony;
import com.solmetix.ringtone.callshow.CallShowManager;
import com.solmetix.ringtone.callshow.check.EnabledCheck;
import com.solmetix.ringtone.callshow.util.ReflectUtils;

import java.lang.reflect.Method;

public final class TelephonyEndCall implements EnabledCheck {
    @Override
    @SuppressLint("MissingPermission")
    public final boolean isEnabled() {
        try {
            // From API 28 TelecomManager ends the ringing call; ITelephony lost endCall on later releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return ((TelecomManager) CallShowManager.context.getSystemService(Context.TELECOM_SERVICE)).endCall();
            }
            Class m_ServiceManager = Class.forName("android.os.ServiceManager");
            Method m_getService = ReflectUtils.findMethod(m_ServiceManager, "getService", String.class);
            ITelephony iTelephony = ITelephony.Stub.asInterface((IBinder) m_getService.invoke(null, Context.TELEPHONY_SERVICE));
            // endCall is gone from ITelephony on current releases: called by name, it works where it exists.
            iTelephony.getClass().getMethod("endCall").invoke(iTelephony);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
