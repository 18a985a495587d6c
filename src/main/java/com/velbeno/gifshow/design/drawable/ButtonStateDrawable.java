/*
 * Builds a state list drawable for a button icon from one source drawable, adding variants for the
 * disabled, selected and pressed states, each tinted with the given colour resources.
 * StateListDrawable uses the first added state set that matches the view's state, so the entries
 * run from most to least specific and end with a wildcard default.
 */
package com.velbeno.gifshow.design.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.StateSet;

import com.velbeno.gifshow.design.DesignContext;
import com.velbeno.utility.utils.DeviceUtils;

final class ButtonStateDrawable extends StateListDrawable {

  ButtonStateDrawable(@DrawableRes int drawableResourceId, @ColorRes int pressedColorResId,
                             @ColorRes int selectedColorResId, boolean disabled) {
    this(DesignContext.getContext().getResources().getDrawable(drawableResourceId), pressedColorResId,
        selectedColorResId, disabled);
  }

  ButtonStateDrawable(@NonNull Drawable drawable, @ColorRes int pressedColorResId,
                             @ColorRes int selectedColorResId, boolean disabled) {
    if (disabled) {
      int[] attrs = new int[]{-android.R.attr.state_enabled};
      // The mutated copy keeps the alpha change from reaching the caller's drawable or any other
      // drawable sharing its state; alpha becomes 40 percent of the original, e.g. 255 gives 102.
      Drawable mutate = drawable.getConstantState().newDrawable().mutate();
      Drawable drawable2;
      if (DeviceUtils.supportsAlphaDrawable()) {
        drawable2 = mutate;
        drawable2.setAlpha((int) (.4f * drawable.getAlpha()));
      } else {
        drawable2 = mutate;
        Bitmap alphaMap = Bitmap.createBitmap(mutate.getIntrinsicWidth(),
            mutate.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alphaMap);

        int alpha = (int) (.4f * drawable.getAlpha());
        drawable2.setAlpha(alpha);
        drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
        drawable2.draw(canvas);

        drawable2 = new BitmapDrawable(DesignContext.getContext().getResources(), alphaMap);
      }

      addState(attrs, drawable2);
    }

    // A resource id of 0 or less skips the selected states, so selected views fall through to the
    // pressed and default entries.
    if (selectedColorResId > 0) {
      Drawable d = DesignDrawables.pressedDrawable(drawable, selectedColorResId);
      addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected, android.R.attr.state_pressed}, d);

      d = DesignDrawables.tintedDrawable(drawable, selectedColorResId);
      addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, d);
    }

    // icon pressed state drawable
    Drawable d = DesignDrawables.pressedDrawable(drawable, pressedColorResId);
    addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, d);

    d = DesignDrawables.tintedDrawable(drawable, pressedColorResId);
    // The wildcard matches any state, so it must be added last or it would hide every entry after
    // it.
    addState(StateSet.WILD_CARD, d);
  }

  /**
   * Passes 0 for both colours and no disabled state, so only the pressed and default entries are
   * added.
   */
  ButtonStateDrawable(@DrawableRes int drawableResourceId) {
    this(drawableResourceId, 0, 0, false);
  }

}
