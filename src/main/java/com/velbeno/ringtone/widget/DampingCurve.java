/*
 * Maps progress to a value that starts at 0, rises with slope 0.5 and flattens toward the screen
 * height.
 */
package com.velbeno.ringtone.widget;

import android.content.Context;
import android.support.annotation.NonNull;

import com.velbeno.utility.DisplayUtils;

public final class DampingCurve implements TimeCurve {
  private final float screenHeight;

  public DampingCurve(@NonNull Context context) {
    screenHeight = DisplayUtils.getScreenHeight(context);
  }

  @Override
  public final float apply(float progress) {
    // E.g. height 1000 and progress 1000 give about 333.
    return screenHeight - (screenHeight * screenHeight * 2) / (screenHeight * 2 + progress);
  }
}
