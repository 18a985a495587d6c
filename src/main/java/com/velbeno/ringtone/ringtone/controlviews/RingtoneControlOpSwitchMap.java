/*
 * Maps RingtoneOp ordinals to case numbers for switch statements: DOWNLOAD_COMPLETE to 1,
 * DOWNLOAD_FILE_DELETE to 2 and DELETE_POST to 3. The array is sized by RingtoneOp.values(), and
 * any other op keeps the default 0.
 */
package com.velbeno.ringtone.ringtone.controlviews;

import com.velbeno.gifshow.rxbus.event.RingtoneOp;

// Case lookup table for switch statements over RingtoneOp.
public final class RingtoneControlOpSwitchMap {
    public static final int[] $SwitchMap$com$velbeno$ringtone$share$event$RingtoneOp = new int[RingtoneOp.values().length];

    static {
        $SwitchMap$com$velbeno$ringtone$share$event$RingtoneOp[RingtoneOp.DOWNLOAD_COMPLETE.ordinal()] = 1;
        $SwitchMap$com$velbeno$ringtone$share$event$RingtoneOp[RingtoneOp.DOWNLOAD_FILE_DELETE.ordinal()] = 2;
        $SwitchMap$com$velbeno$ringtone$share$event$RingtoneOp[RingtoneOp.DELETE_POST.ordinal()] = 3;
    }
}
