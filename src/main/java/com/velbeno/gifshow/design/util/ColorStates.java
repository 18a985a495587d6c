/*
 * Loads a color resource as a ColorStateList and gives a stateless color a pressed variant at 40%
 * of its alpha.
 */
package com.velbeno.gifshow.design.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.util.StateSet;

import com.velbeno.gifshow.design.DesignContext;

public final class ColorStates {
    public static ColorStateList getColorStateList(@ColorRes int i) {
        ColorStateList colorStates = DesignContext.getContext().getResources().getColorStateList(i);
        if (colorStates.isStateful()) {
            return colorStates;
        }
        int defaultColor = colorStates.getDefaultColor();
        // The enabled-and-pressed entry comes before the wildcard so it matches first; for
        // example, alpha 255 becomes (int) (255 * 0.4) = 102.
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, StateSet.WILD_CARD}, new int[]{Color.argb((int) (((float) Color.alpha(defaultColor)) * 0.4f), Color.red(defaultColor), Color.green(defaultColor), Color.blue(defaultColor)), defaultColor});
    }
}
