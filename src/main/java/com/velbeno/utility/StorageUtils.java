package com.velbeno.utility;

import android.content.Context;
import android.os.Environment;

public final class StorageUtils {
  /** External storage is mounted writable. */
  public static boolean isStorageAvailable(Context context) {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }
}
