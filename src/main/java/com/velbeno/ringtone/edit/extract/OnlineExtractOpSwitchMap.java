/*
 * Holds four tables indexed by OnlineExtractOp ordinal, each mapping an op to a positive case
 * number, with 0 for any op not set.
 */
package com.velbeno.ringtone.edit.extract;

public final class OnlineExtractOpSwitchMap {
  /**
   * Only this table is sized in its declaration; the other three are created inside the static
   * block before they are filled.
   */
  public static final int[] $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp = new int[OnlineExtractOp.values().length];
  public static final int[] $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp$;
  public static final int[] $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp$$;
  public static final int[] $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp$$$;

  static {
    // SCANNING maps to 1 and SCAN_FAILED to 2 here, and the third table repeats this.
    $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp[OnlineExtractOp.SCANNING.ordinal()] = 1;
    $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp[OnlineExtractOp.SCAN_FAILED.ordinal()] = 2;
    $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp$ = new int[OnlineExtractOp.values().length];
    // The second table lists only SCAN_FAILED, as 1, so SCANNING reads 0.
    $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp$[OnlineExtractOp.SCAN_FAILED.ordinal()] = 1;
    $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp$$ = new int[OnlineExtractOp.values().length];
    $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp$$[OnlineExtractOp.SCANNING.ordinal()] = 1;
    $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp$$[OnlineExtractOp.SCAN_FAILED.ordinal()] = 2;
    $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp$$$ = new int[OnlineExtractOp.values().length];
    // The fourth table lists only SCANNING, as 1.
    $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp$$$[OnlineExtractOp.SCANNING.ordinal()] = 1;
  }
}
