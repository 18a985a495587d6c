package com.kwai.app.common.utils;

import android.graphics.drawable.Drawable;

import com.velbeno.utility.AppContext;
import com.velbeno.utility.ResourceUtils;
import com.velbeno.utility.ViewUtils;

/** Dip to pixels with the application context; the work is done by com.velbeno.utility. */
public class DimensionUtils {
  public static int dpToPx(float dp) {
    return ViewUtils.dip2px(AppContext.context, dp);
  }

  public static int dpToPx(int dp) {
    return dpToPx((float) dp);
  }

  public static int dip2px(float dp) {
    return dpToPx(dp);
  }

  public static int dip2px(int dp) {
    return dpToPx((float) dp);
  }

  public static Drawable getDrawable(int id) {
    return ResourceUtils.getDrawable(id);
  }
}
