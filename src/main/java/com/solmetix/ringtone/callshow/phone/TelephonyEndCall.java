package com.solmetix.ringtone.callshow.phone;

import android.content.Context;
import android.os.IBinder;

import com.android.internal.telephony.ITelephony;
import com.solmetix.ringtone.callshow.check.EnabledCheck;
import com.solmetix.ringtone.callshow.util.ReflectUtils;

import java.lang.reflect.Method;

public final class TelephonyEndCall implements EnabledCheck {
    @Override
    public final boolean isEnabled() {
        try {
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
