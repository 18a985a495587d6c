package com.solmetix.ringtone.callshow.phone;

import com.solmetix.ringtone.callshow.check.EnabledCheck;
import com.solmetix.ringtone.callshow.incall.CallShowContainerManager;

public final class InCallHangup implements EnabledCheck {
    @Override
    public final boolean isEnabled() {
        // Only removes the float window, so this always reports true.
        CallShowContainerManager.removeFloatWindow();
        return true;
    }
}
