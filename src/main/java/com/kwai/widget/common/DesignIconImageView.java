/*
 * An image view that tints the drawable supplied through XML with the `di_color` resource. The
 * tint is applied once, in the constructor. The setters replace the image later without reapplying
 * that color. `setIcon` and `setCommentIcon` build tinted drawables from explicit resource ids
 * instead.
 */
package com.kwai.widget.common;

import com.velbeno.gifshow.design.drawable.DesignDrawables2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.solmetix.android.ringtone.R;

public class DesignIconImageView extends AppCompatImageView {
  public DesignIconImageView(Context context) {
    super(context);
    applyIconColor(context, null, 0);
  }

  public DesignIconImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyIconColor(context, attrs, 0);
  }

  public DesignIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyIconColor(context, attrs, defStyleAttr);
  }

  /**
   * The superclass constructor has already loaded any XML source drawable, so it is tinted here.
   * Without a drawable, nothing changes and only the typed array is recycled.
   */
  private void applyIconColor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.StyleableIds.DesignIconImageView, defStyleAttr, 0);
    int iconColor = ta.getResourceId(ResourceIds.StyleableIds.DesignIconImageView_di_color, 0);
    if(getDrawable() != null) {
      setImageDrawable(com.velbeno.gifshow.design.drawable.DesignDrawables.tintedDrawable(getDrawable(), iconColor));
    }
    ta.recycle();
  }

  /**
   * This replaces the image with a fresh tinted drawable. The `di_color` value from XML is not
   * involved.
   */
  public void setIcon(@android.support.annotation.DrawableRes int resId, @android.support.annotation.ColorRes int colorResId) {
    setDrawable(DesignDrawables2.tintedResDrawable(resId, colorResId));
  }

  public void setDrawable(Drawable drawable){
    setImageDrawable(drawable);
  }

  public final void setCommentIcon(){
    setDrawable(DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_comment_light, R.color.color_5E2AFF));
  }
}
