/*
 * Chooses, once in its constructor, one EnabledCheck for hang-up and one ReadyCheck for answering.
 * The choice depends on device model, system properties and SDK level, and isEnabled and isReady
 * simply delegate to those two objects. Each delegation catches any Throwable and reports false,
 * so a failing strategy reads as unavailable instead of crashing the caller. CallRejectorHolder
 * shares a single instance, so the choice made here holds for the life of the process.
 */
package com.solmetix.ringtone.callshow.rejector;

import android.os.Build;
import android.text.TextUtils;

import com.solmetix.ringtone.callshow.check.ReadyCheck;
import com.solmetix.ringtone.callshow.check.EnabledCheck;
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
import com.velbeno.utility.Log;

/**
 * 按机型和系统版本选择挂断方案
 */
final class CompositeCallRejector implements ReadyCheck, EnabledCheck {

    /**
     * Both strategy fields are assigned only in the constructor.
     */
    EnabledCheck systemRejector;
    ReadyCheck callRejector;

    CompositeCallRejector() {
        // The models matched in UseSystemCallRejector use InCallHangup as the guard; all others
        // use TelephonyEndCall.
        if (UseSystemCallRejector()) {
            systemRejector = new InCallHangup();
        } else {
            systemRejector = new TelephonyEndCall();
        }

        // Checked in order: the Coolpad device first regardless of SDK, then Android O and up,
        // Lollipop and up, and API 19 and up. ShellKeyAnswer covers everything below 19.
        if (isCoolpadA8675()) {
            callRejector = new InCallAnswer();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            callRejector = new TelecomAnswer();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            callRejector = new MediaSessionAnswer();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            callRejector = new HeadsetKeyAnswer();
        } else {
            callRejector = new ShellKeyAnswer();
        }
    }

    /**
     * Combines five vendor, ROM and model matches with the non-short-circuit |, so every check
     * runs on each call, including the system property reads.
     */
    private boolean UseSystemCallRejector() {
        // 不走正常挂机逻辑的机型
        // VIVO Funtouch OS 3.1（Android 7.1）
        boolean vivo_fuoutouch3_1 = Build.MANUFACTURER.equals("vivo") && TextUtils.equals(SystemPropUtils.get("ro.vivo.os.build.display.id"), "Funtouch OS_3.1")
                && Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
        // VIVO Funtouch OS 2.0，设备 msm8974
        boolean vivo_fuoutouch2_0 = RomChecker.isVivo() && VivoPermissionUtils.getFuntouchOsVersion() == 2.0
                && Build.DEVICE.equals("msm8974");
        // vivo Y75s
        boolean vivo_x20 = RomChecker.isVivo() && Build.MODEL.equals("vivo Y75s");
        // MIUI 上的 MI 9
        boolean miui_mi9 = MiuiUtils.isMiui() && Build.MODEL.equals("MI 9");
        // MIUI 上的 MI 6X
        boolean miui_mione = MiuiUtils.isMiui() && Build.MODEL.equals("MI 6X");

        // For example, a device whose MIUI check passes and whose model is "MI 9" returns true
        // even when every other check fails.
        return vivo_x20 | vivo_fuoutouch3_1 | vivo_fuoutouch2_0 | miui_mi9 | miui_mione;
    }

    private boolean isCoolpadA8675() {
        // Exact match on a single Build.DEVICE string. It takes priority over every SDK-level
        // branch in the constructor.
        return Build.DEVICE.equals("Coolpad8675-A");
    }

    @Override
    public boolean isReady() {
        boolean isAvailable = false;
        try {
            // Catching Throwable rather than Exception also turns errors such as missing classes
            // or methods on older platforms into false.
            isAvailable = callRejector.isReady();
        } catch (Throwable e) {
            Log.d("CMPhoneHolder", e.toString());
        }

        return isAvailable;
    }

    @Override
    public boolean isEnabled() {
        boolean isAllowed = false;
        try {
            // Any failure in the chosen hang-up strategy is printed and reported as not enabled.
            isAllowed = systemRejector.isEnabled();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return isAllowed;
    }
}
