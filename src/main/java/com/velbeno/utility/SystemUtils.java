package com.velbeno.utility;

import android.os.Build;
import java.util.Locale;

/** ROM checks. */
public final class SystemUtils {
  /** ROMs whose keyboard height reports need special handling (MIUI, EMUI, Flyme). */
  public static boolean isSpecialRom() {
    String m = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ROOT);
    return m.contains("xiaomi") || m.contains("huawei") || m.contains("meizu");
  }
}
