/*
 * An image view whose drawable is wrapped in a state drawable using normal and selected colors
 * from XML. The wrapping happens once, in the constructor. The setters later install new drawables
 * directly or build state drawables from resource ids.
 */
package com.kwai.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.velbeno.gifshow.design.drawable.DesignDrawables2;
public class DesignStateImageView extends AppCompatImageView {

  public DesignStateImageView(Context context) {
    super(context);
    applyStateColors(context, null, 0);
  }

  public DesignStateImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyStateColors(context, attrs, 0);
  }

  public DesignStateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyStateColors(context, attrs, defStyleAttr);
  }

  /**
   * The `di_Disable` boolean defaults to true and is passed on as the fourth argument. Missing
   * color attributes are passed as 0.
   */
  private void applyStateColors(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.StyleableIds.DesignStateImageView, defStyleAttr, 0);
    int normalColor = ta.getResourceId(ResourceIds.StyleableIds.DesignStateImageView_di_NormalColor, 0);
    int selectColor = ta.getResourceId(ResourceIds.StyleableIds.DesignStateImageView_di_SelectedColor, 0);
    boolean hasPressedState = ta.getBoolean(ResourceIds.StyleableIds.DesignStateImageView_di_Disable, true);
    // The XML source drawable has already been loaded by the superclass constructor. When there is
    // none, nothing is wrapped.
    if(getDrawable() != null) {
      setImageDrawable(DesignDrawables2.drawableStateDrawable(getDrawable(), normalColor, selectColor, hasPressedState));
    }
    ta.recycle();
  }

  /**
   * The drawable is shown as given, without the state colors from XML.
   */
  public void setDrawable(Drawable drawable){
    setImageDrawable(drawable);
  }

  public void setDrawable(@DrawableRes int resId){
    setImageDrawable(DesignDrawables2.resStateDrawable(resId));
  }

  /**
   * The flag is fixed at true here, whatever `di_Disable` was set to in XML.
   */
  public final void setStateDrawable(@DrawableRes int resId, @ColorRes int normalColor, @ColorRes int selectColor){
    setDrawable(DesignDrawables2.resourceStateDrawable(resId, normalColor, selectColor, true));
  }

}
