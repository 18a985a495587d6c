/*
 * Reads subscriber, device and MEID identifiers from TelephonyManager. A missing service or a
 * SecurityException from an ungranted permission becomes an absent or null result instead of a
 * crash.
 */
package com.kwai.kanas.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.common.base.Optional;

public final class TelephonyIds {

    /**
     * Absent when there is no TelephonyManager, the permission is denied, or the platform returns
     * null.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static Optional<String> subscriberId(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            try {
                return Optional.fromNullable(telephony.getSubscriberId());
            } catch (SecurityException ignore) {
            }
        }
        return Optional.absent();
    }

    /**
     * Same fallbacks as subscriberId, applied to getDeviceId.
     */
    @SuppressLint("HardwareIds")
    public static Optional<String> deviceId(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            try {
                return Optional.fromNullable(telephony.getDeviceId());
            } catch (SecurityException ignore) {
            }
        }
        return Optional.absent();
    }

    /**
     * MEID for the given SIM slot index. Null before Android O, where getMeid(int) doesn't exist,
     * and also null when the service is missing, permission is denied or no MEID is reported.
     */
    public static String meid(int slot, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return null;
        }
        String meid = null;
        try {
            meid = telephony.getMeid(slot);
        } catch (SecurityException ignore) {
        }
        return meid;
    }
}
