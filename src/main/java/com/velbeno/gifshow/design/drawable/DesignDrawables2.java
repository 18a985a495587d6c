/*
 * Static factory helpers that create common drawables: solid-colour and icon state lists, tinted
 * resources, plain colour drawables and a stroked rounded rectangle. Most delegate to
 * DesignDrawables or to the package-private LayerStateDrawable and ButtonStateDrawable, and they
 * load resources through DesignContext's context.
 */
package com.velbeno.gifshow.design.drawable;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.solmetix.android.ringtone.R;
import com.velbeno.gifshow.design.DesignContext;

/**
 * 生成常用的 Drawable
 * Extra version of {@link DesignDrawables}
 */
public final class DesignDrawables2 {

  /**
   * 生成带纯色的State Drawable, Enable/Disable, Selected/Unselected 都相同
   *
   * @param colorResId 背景色
   */
  public static Drawable colorStateDrawable(@ColorRes int colorResId, int alpha) {
    return new LayerStateDrawable(colorResId, alpha);
  }

  /**
   * The colour named unselected here becomes ButtonStateDrawable's pressed colour, which also
   * tints the default, non-selected entry.
   */
  public static Drawable resourceStateDrawable(@DrawableRes int drawableResourceId,
                                               @ColorRes int unselectedColorResId, @ColorRes int selectedColorResId, boolean disabled) {
    return new ButtonStateDrawable(drawableResourceId, unselectedColorResId, selectedColorResId, disabled);
  }

  /**
   * Yields only the pressed and default entries, because both colour ids are passed as 0.
   */
  public static Drawable resStateDrawable(@DrawableRes int drawableResourceId) {
    return new ButtonStateDrawable(drawableResourceId);
  }

  public static Drawable drawableStateDrawable(@NonNull Drawable drawable,
                                               @ColorRes int unselectedColorResId, @ColorRes int selectedColorResId, boolean disabled) {
    return new ButtonStateDrawable(drawable, unselectedColorResId, selectedColorResId, disabled);
  }

  /**
   * 生成 Tint 图片
   *
   * @param drawableResourceId 图片的id
   * @param colorResId         颜色
   */
  public static Drawable tintedResDrawable(@DrawableRes int drawableResourceId, @ColorRes int colorResId) {
    Drawable drawable = DesignContext.getContext().getResources().getDrawable(drawableResourceId);
    return DesignDrawables.tintedDrawable(drawable, colorResId);
  }

  /**
   * 生成带纯色的Drawable
   *
   * @param colorResId 背景色
   */
  public static Drawable colorDrawable(@ColorRes int colorResId, int alpha) {
    return DesignDrawables.colorDrawable(colorResId, alpha);
  }

  /**
   * Both sizes are in pixels and go straight to the paint and the shape; the stroke colour comes
   * from a fixed colour resource, not from a parameter.
   */
  public static Drawable strokeRoundRectDrawable(int strokeSize, int radius) {
    int mStrokeColor = DesignContext.getContext().getResources().getColor(R.color.color_DCE4EE_alpha54);
    // The eight values give the x and y radius of each of the four corners; the null inset and
    // inner radii make a single outline with no inner cut-out.
    RoundRectShape roundRectShape = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius},
        null, null);

    ShapeDrawable roundDrawable = new ShapeDrawable(roundRectShape);
    roundDrawable.getPaint().setAntiAlias(true);
    // STROKE style paints only the outline and leaves the inside transparent.
    roundDrawable.getPaint().setStyle(Paint.Style.STROKE);
    roundDrawable.getPaint().setStrokeWidth(strokeSize);
    roundDrawable.getPaint().setColor(mStrokeColor);
    return roundDrawable;
  }
}
