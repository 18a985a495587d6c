// Stand-in for the YM novel-reader SDK settings (the SDK is not served). There is no reader
// server here: the title-bar colours are kept for the reader pages; a reader link with a page
// address opens that page in the reader screen (SurveyWebView), the reader home opens nothing.
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.fenneLin.activityComm.SurveyWebView;

public final class YmConfig {
  private static int titleBarBgColor = Color.WHITE;
  private static int titleBarTextColor = Color.BLACK;

  private YmConfig() {}

  private static Context appContext;

  public static void initNovel(Context context, String appKey) {
    appContext = context.getApplicationContext();
  }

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

  /** Opens the reader page at the address a reader link carries (its "url" value). */
  public static void openReader(String url) {
    if (appContext == null) return;
    appContext.startActivity(new Intent(appContext, SurveyWebView.class).putExtra("url", url)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }
}
