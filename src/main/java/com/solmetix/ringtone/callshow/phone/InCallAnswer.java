package com.solmetix.ringtone.callshow.phone;

import com.solmetix.ringtone.callshow.check.ReadyCheck;
import com.solmetix.ringtone.callshow.incall.CallShowContainerManager;

public final class InCallAnswer implements ReadyCheck {
    @Override
    public final boolean isReady() {
        // Only removes the float window, so this always reports true.
        CallShowContainerManager.removeFloatWindow();
        return true;
    }
}
