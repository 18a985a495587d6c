/*
 * Holds the same ordinal-to-case table as ControlViewOpSwitchMap: SCAN_SUCCESS_NORMAL,
 * DOWNLOADING, DOWNLOADING_FAILED and DOWNLOAD_SUCCESS map to 1 through 4, and all other constants
 * read 0.
 */
package com.velbeno.ringtone.edit.extract.controlview;

import com.velbeno.ringtone.edit.extract.OnlineExtractOp;

public final class ControlViewOpSwitchMapDup {
  /**
   * Filled once when the class loads; because the length follows the enum, a newly added constant
   * reads 0 here until a line maps it.
   */
  public static final int[] $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp =
      new int[OnlineExtractOp.values().length];

  static {
    $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp[OnlineExtractOp.SCAN_SUCCESS_NORMAL.ordinal()] = 1;
    $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp[OnlineExtractOp.DOWNLOADING.ordinal()] =
        2;
    $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp[OnlineExtractOp.DOWNLOADING_FAILED.ordinal()]
        = 3;
    $SwitchMap$com$velbeno$ringtone$edit$extract$OnlineExtractOp[OnlineExtractOp.DOWNLOAD_SUCCESS.ordinal()] = 4;
  }
}
