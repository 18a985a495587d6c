/*
 * Lookup table indexed by RingtoneOp ordinal, where DELETE_POST holds 1 and every other constant
 * keeps the int default of 0.
 */
package com.velbeno.ringtone.home.controlviews.feeds;

import com.velbeno.gifshow.rxbus.event.RingtoneOp;

// Maps RingtoneOp ordinals to switch case indexes.
public final class FeedsSwitchMap {
    public static final int[] $SwitchMap$com$velbeno$ringtone$share$event$RingtoneOp = new int[RingtoneOp.values().length];

    static {
        $SwitchMap$com$velbeno$ringtone$share$event$RingtoneOp[RingtoneOp.DELETE_POST.ordinal()] = 1;
    }
}
