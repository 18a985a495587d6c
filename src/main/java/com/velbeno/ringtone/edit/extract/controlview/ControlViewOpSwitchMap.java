/*
 * Maps four OnlineExtractOp constants, by ordinal, to case numbers 1 to 4 for switch dispatch;
 * every other constant, such as SCANNING or SCAN_FAILED, reads 0.
 */
package com.velbeno.ringtone.edit.extract.controlview;

import com.velbeno.ringtone.edit.extract.OnlineExtractOp;

public final class ControlViewOpSwitchMap {
    /**
     * Sized from values() so every ordinal is a valid index, including those of constants that
     * stay at 0.
     */
    public static final int[] $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp = new int[OnlineExtractOp.values().length];

    static {
        $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp[OnlineExtractOp.SCAN_SUCCESS_NORMAL.ordinal()] = 1;
        $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp[OnlineExtractOp.DOWNLOADING.ordinal()] = 2;
        $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp[OnlineExtractOp.DOWNLOADING_FAILED.ordinal()] = 3;
        $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp[OnlineExtractOp.DOWNLOAD_SUCCESS.ordinal()] = 4;
    }
}
