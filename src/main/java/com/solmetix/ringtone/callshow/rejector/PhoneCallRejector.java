/*
 * Chooses device-specific strategies for hanging up and answering calls once, in the constructor,
 * from manufacturer, model, device name and API level. isReady delegates to the answer strategy
 * and isEnabled to the hang-up strategy. Any Throwable from a strategy makes the result false.
 */
package com.solmetix.ringtone.callshow.rejector;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.solmetix.ringtone.callshow.check.EnabledCheck;
import com.solmetix.ringtone.callshow.check.ReadyCheck;
import com.solmetix.ringtone.callshow.phone.HeadsetKeyAnswer;
import com.solmetix.ringtone.callshow.phone.InCallAnswer;
import com.solmetix.ringtone.callshow.phone.InCallHangup;
import com.solmetix.ringtone.callshow.phone.MediaSessionAnswer;
import com.solmetix.ringtone.callshow.phone.ShellKeyAnswer;
import com.solmetix.ringtone.callshow.phone.TelecomAnswer;
import com.solmetix.ringtone.callshow.phone.TelephonyEndCall;
import com.solmetix.security.accessibilitysuper.util.RomChecker;
import com.solmetix.security.accessibilitysuper.util.rom.MiuiUtils;
import com.solmetix.security.accessibilitysuper.util.rom.SystemPropUtils;
import com.solmetix.security.accessibilitysuper.util.rom.VivoPermissionUtils;

final class PhoneCallRejector implements ReadyCheck, EnabledCheck {
    EnabledCheck fallbackChecker;
    ReadyCheck primaryChecker;

    PhoneCallRejector() {
        Log.e("PermissionTest", "UseSystemCallRejector Build.MODE:" + Build.MODEL);

        // vivo Funtouch OS 3.1 on API 25
        boolean closed = Build.MANUFACTURER.equals("vivo") && TextUtils.equals(SystemPropUtils.get("ro.vivo.os.build.display.id"), "Funtouch OS_3.1") && Build.VERSION.SDK_INT == 25;

        //能挂就挂
        boolean[] vivo_ever_can_close = new boolean[] {
            RomChecker.isVivo() && VivoPermissionUtils.getFuntouchOsVersion() == 2.0 && Build.DEVICE.equals("msm8974"),
            RomChecker.isVivo() && Build.MODEL.equals("vivo Y75s"),
            RomChecker.isVivo() && Build.MODEL.equals("vivo X7")
        };
        boolean[] xiaomi_everr_can_colse = new boolean[] {
          MiuiUtils.isMiui() && Build.MODEL.equals("MI 9"),       // 小米9 支持自动挂断
          MiuiUtils.isMiui() && Build.MODEL.equals("MI 6X")
        };


        // True if the vivo Funtouch check or any listed vivo or MIUI model matches. Those devices
        // get InCallHangup and all others get TelephonyEndCall. Example: a MIUI device with model
        // "MI 9" sets the flag through the Xiaomi list.
        boolean ever_can_close = closed;
        for (boolean canClose : vivo_ever_can_close) {
            if (canClose) {
                ever_can_close = true;
                break;
            }
        }
        if (!ever_can_close) {
            for (boolean canClose : xiaomi_everr_can_colse) {
                if (canClose) {
                    ever_can_close = true;
                    break;
                }
            }
        }
        if (ever_can_close) {
            fallbackChecker = new InCallHangup();
        } else{
            fallbackChecker = new  TelephonyEndCall();
        }

        // 自动接听
        if (Build.DEVICE.equals("Coolpad8675-A"))  // 酷派


        {
            // The Coolpad8675-A device name is checked before the API level, so that device gets
            // InCallAnswer on any version. Otherwise the first matching range wins: API 24 gives
            // MediaSessionAnswer, API 19 or 20 gives HeadsetKeyAnswer, and below 19 gives
            // ShellKeyAnswer.
            primaryChecker = new InCallAnswer();
        } else if (Build.VERSION.SDK_INT >= 26) {   // 8.0 以上
            primaryChecker = new TelecomAnswer();

        } else if (Build.VERSION.SDK_INT >= 21) {  // 5.0 以上
            primaryChecker = new MediaSessionAnswer();
        } else if (Build.VERSION.SDK_INT >= 19) {
            primaryChecker = new HeadsetKeyAnswer();
        } else {
            primaryChecker = new ShellKeyAnswer();
        }
    }

    @Override
    public final boolean isReady() {
        try {
            return primaryChecker.isReady();
        } catch (Throwable e) {
            com.velbeno.utility.Log.d("CMPhoneHolder", e.toString());
            return false;
        }
    }

    @Override
    public final boolean isEnabled() {
        try {
            return fallbackChecker.isEnabled();
        } catch (Throwable err) {
            err.printStackTrace();
            return false;
        }
    }
}
