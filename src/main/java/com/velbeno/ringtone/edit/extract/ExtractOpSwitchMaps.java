/*
 * Holds three lookup tables that turn an OnlineExtractOp constant into a small case number for
 * switch dispatch. Each table is sized to the enum's constant count and indexed by a constant's
 * ordinal. The static initializer fills the tables once, at class load. Any constant left
 * unassigned keeps 0, which matches no case.
 */
package com.velbeno.ringtone.edit.extract;

public final class ExtractOpSwitchMaps {
    public static final int[] $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp = new int[OnlineExtractOp.values().length];
    public static final int[] $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp$;
    public static final int[] $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp$$;

    static {
        $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp[OnlineExtractOp.SCANNING.ordinal()] = 1;
        $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp[OnlineExtractOp.SCAN_FAILED.ordinal()] = 2;
        // The second and third tables are created inside the static block rather than at
        // declaration. The third maps only SCANNING, so SCAN_FAILED reads 0 there.
        $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp$ = new int[OnlineExtractOp.values().length];
        $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp$[OnlineExtractOp.SCANNING.ordinal()] = 1;
        $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp$[OnlineExtractOp.SCAN_FAILED.ordinal()] = 2;
        $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp$$ = new int[OnlineExtractOp.values().length];
        $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp$$[OnlineExtractOp.SCANNING.ordinal()] = 1;
    }
}
