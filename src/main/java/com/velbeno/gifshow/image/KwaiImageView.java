/*
 * Fresco image view that can draw an extra foreground drawable over the loaded image, taken from
 * the foregroundImage styled attribute or set in code. The foreground is sized to the padded
 * content area on every draw and follows the view's drawable state, so a stateful foreground such
 * as a pressed highlight reacts along with the view. A draw listener can be registered and is
 * dropped when the view detaches.
 */
package com.velbeno.gifshow.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class KwaiImageView extends FrescoImageView {

  public static interface OnDrawListener {

  }

  @Nullable
  private Drawable foregroundDrawable;
  private OnDrawListener onDrawListener;

  public KwaiImageView(Context context, GenericDraweeHierarchy hierarchy) {
    super(context, hierarchy);
    initAttributes(context, null);
  }

  public KwaiImageView(Context context) {
    super(context);
    initAttributes(context, null);
  }

  public KwaiImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public KwaiImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(context, attrs);
  }

  private void initAttributes(Context context, AttributeSet attributeSet) {
    if (attributeSet == null) {
      // Views built in code have no attribute set, so the foreground stays null until
      // setForegroundDrawable is called.
      return;
    }
    TypedArray a = context.obtainStyledAttributes(attributeSet, ImageResources.ImageStyleables.KwaiImageView);
    foregroundDrawable = a.getDrawable(ImageResources.ImageStyleables.KwaiImageView_foregroundImage);
    // The TypedArray must be recycled once the attribute has been read.
    a.recycle();
  }

  public void setForegroundDrawable(@Nullable Drawable drawable) {
    foregroundDrawable = drawable;
    // invalidate schedules onDraw, so the new foreground, or its removal with null, shows right
    // away.
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Drawing after super puts the foreground above the image. Bounds are recomputed on each draw
    // so size and padding changes apply, e.g. a 100x100 view with 10px padding on every side gives
    // bounds from 10,10 to 90,90.
    super.onDraw(canvas);

    if (foregroundDrawable != null) {
      foregroundDrawable.setBounds(new Rect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
          getHeight() - getPaddingBottom()));
      foregroundDrawable.draw(canvas);
    }

    if (onDrawListener != null) {
      Drawable drawable = getDrawable();
      if (drawable == null) {
        return;
      }
      if (drawable.getIntrinsicWidth() == 0) {
        return;
      }
      drawable.getIntrinsicWidth();
    }
  }

  /**
   * Drawable States changed. Make sure two drawables have the same state
   */
  @Override
  protected void drawableStateChanged() {
    super.drawableStateChanged();
    if (foregroundDrawable != null
        && foregroundDrawable.isStateful()) {
      foregroundDrawable.setState(getDrawableState());
    }
  }

  @Override
  protected final void onDetach() {
    super.onDetach();
    onDrawListener = null;
  }

  public void setOnDrawListener(OnDrawListener onDrawListener) {
    this.onDrawListener = onDrawListener;
  }

}
