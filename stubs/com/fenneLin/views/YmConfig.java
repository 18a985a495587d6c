// Stand-in for the YM novel-reader SDK settings (the SDK is not served). There is no reader
// server here: the title-bar colours are kept for the reader pages, and opening the reader does nothing.
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public final class YmConfig {
  private static int titleBarBgColor = Color.WHITE;
  private static int titleBarTextColor = Color.BLACK;

  private YmConfig() {}

  public static void initNovel(Context context, String appKey) {}

  public static void setTitleBarColors(int bgColor, int textColor) {
    titleBarBgColor = bgColor;
    titleBarTextColor = textColor;
  }

  public static void setOutUserId(String userId) {}

  public static int getTitleBarBgColor() {
    return titleBarBgColor;
  }

  public static int getTitleBarTextColor() {
    return titleBarTextColor;
  }

  public static int getWebViewProgressColor() {
    return titleBarTextColor;
  }

  /** A custom header for the reader page; none is set. */
  public static View getCustomReadHeader() {
    return null;
  }

  public static void openReader() {}

  public static void openReader(String json) {}
}
