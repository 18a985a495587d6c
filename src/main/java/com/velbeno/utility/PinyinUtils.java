package com.velbeno.utility;

import android.icu.text.Transliterator;

/** Chinese characters to toneless Latin pinyin, through ICU's Han-Latin transliteration. */
public final class PinyinUtils {
  private static Transliterator transliterator;

  public static synchronized String toPinyin(String text) {
    if (text == null) {
      return "";
    }
    try {
      if (transliterator == null) {
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
      }
      return transliterator.transliterate(text);
    } catch (RuntimeException e) {
      return text;
    }
  }
}
