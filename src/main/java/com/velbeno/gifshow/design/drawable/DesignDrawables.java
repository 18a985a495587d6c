package com.velbeno.gifshow.design.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.ColorRes;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.velbeno.gifshow.design.DesignContext;

/** The basic drawables DesignDrawables2 builds on: a rounded color fill and tinted icons. */
public final class DesignDrawables {
  private static final int PRESSED_ALPHA = 128;

  private DesignDrawables() {}

  /** A rectangle filled with the color, its corners rounded by the given radius in pixels. */
  public static Drawable colorDrawable(@ColorRes int colorResId, int radius) {
    float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
    ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
    drawable.getPaint().setAntiAlias(true);
    drawable.getPaint().setColor(DesignContext.getContext().getResources().getColor(colorResId));
    return drawable;
  }

  /** A copy of the drawable tinted with the color; a color id of 0 leaves the copy untinted. */
  public static Drawable tintedDrawable(Drawable drawable, @ColorRes int colorResId) {
    Drawable copy = DrawableCompat.wrap(drawable.getConstantState() != null
        ? drawable.getConstantState().newDrawable().mutate() : drawable.mutate());
    if (colorResId != 0) {
      DrawableCompat.setTint(copy, DesignContext.getContext().getResources().getColor(colorResId));
    }
    return copy;
  }

  /** The tinted copy at half opacity, shown while pressed. */
  public static Drawable pressedDrawable(Drawable drawable, @ColorRes int colorResId) {
    Drawable copy = tintedDrawable(drawable, colorResId);
    copy.setAlpha(PRESSED_ALPHA);
    return copy;
  }
}
