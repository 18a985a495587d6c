package com.velbeno.gifshow.design.shape;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Px;

/**
 * Public entry points that build the package's state-list drawables, or a plain rounded rectangle,
 * from resource ids.
 */
public final class StateDrawables {

    public static Drawable createRoundRectStateDrawable(@ColorRes int colorRes, @Px int roundRadius) {
        return new ShapeStateDrawable(colorRes, roundRadius);
    }

    /**
     * The drawable gets pressed dimming but no disabled look.
     */
    public static Drawable createStateDrawable(@DrawableRes int drawableRes) {
        return new ButtonStateDrawable(drawableRes);
    }

    /**
     * A colorRes of zero or below gives the icon no disabled tint, so only the pressed dimming
     * applies.
     */
    public static Drawable createIconStateDrawable(Drawable icon, @ColorRes int colorRes) {
        return new ButtonStateDrawable(icon, colorRes);
    }

    /**
     * Unlike createRoundRectStateDrawable, the result has no pressed state.
     */
    public static Drawable createRoundRect(@ColorRes int colorRes, @Px int roundRadius) {
        return DrawableUtils.createRoundRectDrawable(colorRes, roundRadius);
    }
}
