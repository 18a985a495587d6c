/*
 * Maps RingtoneOp ordinals to switch case numbers: DELETE_POST gets 1, and every other constant
 * stays at the array default of 0.
 */
package com.velbeno.ringtone.home.playlist;

import com.velbeno.gifshow.rxbus.event.RingtoneOp;

public final class RingtoneOpSwitchMap {
    public static final int[] $SwitchMap$com$velbeno$ringtone$share$event$RingtoneOp = new int[RingtoneOp.values().length];

    static {
        $SwitchMap$com$velbeno$ringtone$share$event$RingtoneOp[RingtoneOp.DELETE_POST.ordinal()] = 1;
    }
}
