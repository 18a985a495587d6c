package com.velbeno.utility;

import java.util.Locale;

public final class LocaleUtils {
  /** Language and country of the default locale, as "zh-CN". */
  public static String getLanguage() {
    Locale l = Locale.getDefault();
    return l.getCountry().isEmpty() ? l.getLanguage() : l.getLanguage() + "-" + l.getCountry();
  }
}
