package com.solmetix.ringtone.callshow.phone;

import android.view.KeyEvent;

import com.solmetix.ringtone.callshow.check.ReadyCheck;

public final class ShellKeyAnswer implements ReadyCheck {
    @Override
    public final boolean isReady() {
        try {
            // exec only starts the command. True does not mean the key event took effect.
            Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
