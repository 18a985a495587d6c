/*
 * Maps each RingtoneOp ordinal to a case number for switch statements; only DOWNLOAD_FILE_DELETE
 * is set, to 1, and every other op stays 0, which matches no case.
 */
package com.velbeno.ringtone.profile.controlviews;

import com.velbeno.gifshow.rxbus.event.RingtoneOp;

// Case lookup table for switch statements over RingtoneOp.
public final class ProfileOpSwitchMap {
    public static final int[] $SwitchMap$com$velbeno$ringtone$share$event$RingtoneOp = new int[RingtoneOp.values().length];

    static {
        $SwitchMap$com$velbeno$ringtone$share$event$RingtoneOp[RingtoneOp.DOWNLOAD_FILE_DELETE.ordinal()] = 1;
    }
}
