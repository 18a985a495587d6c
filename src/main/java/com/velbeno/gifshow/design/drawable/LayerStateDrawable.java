/*
 * Solid-colour state list that, while enabled and pressed, draws a second fixed colour layer over
 * the base colour and otherwise shows the base colour alone.
 */
package com.velbeno.gifshow.design.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorRes;
import android.util.StateSet;

import com.velbeno.gifshow.design.DesignResources;

final class LayerStateDrawable extends StateListDrawable {

  LayerStateDrawable(@ColorRes int colorResId, int alpha) {
    // Both layers get the same alpha, so the overlay fades together with the base.
    Drawable pressedDrawable = new LayerDrawable(new Drawable[]{
        DesignDrawables.colorDrawable(colorResId, alpha),
        DesignDrawables.colorDrawable(DesignResources.DesignColors.design_color_000000_alpha_8, alpha)
    });
    addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressedDrawable);

    Drawable d = DesignDrawables.colorDrawable(colorResId, alpha);
    addState(StateSet.WILD_CARD, d);
  }

}
