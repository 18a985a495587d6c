package com.velbeno.utility;

import android.graphics.drawable.Drawable;

/** Resource look-ups through the application context ({@link AppContext#context}). */
public class ResourceUtils {
  public static String getString(int id) {
    return AppContext.context.getString(id);
  }

  public static String getString(int id, Object... args) {
    return AppContext.context.getString(id, args);
  }

  public static String getFormattedString(int id, Object... args) {
    return getString(id, args);
  }

  public static String formatString(int id, Object... args) {
    return getString(id, args);
  }

  public static CharSequence getText(int id) {
    return AppContext.context.getText(id);
  }

  public static CharSequence getCharSequence(int id) {
    return getText(id);
  }

  @SuppressWarnings("deprecation")
  public static int getColor(int id) {
    return AppContext.context.getResources().getColor(id);
  }

  @SuppressWarnings("deprecation")
  public static Drawable getDrawable(int id) {
    return AppContext.context.getResources().getDrawable(id);
  }

  public static float getDimension(int id) {
    return AppContext.context.getResources().getDimension(id);
  }

  public static int getDimensionPixelSize(int id) {
    return AppContext.context.getResources().getDimensionPixelSize(id);
  }
}
