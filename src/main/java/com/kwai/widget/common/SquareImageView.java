/*
 * A KwaiImageView that measures as a square, sized from its width spec by default, or from its
 * height spec when the user_width attribute is false.
 */
package com.kwai.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.kwai.widget.common.ResourceIds.StyleableIds;
import com.velbeno.gifshow.image.KwaiImageView;

public class SquareImageView extends KwaiImageView {

  private boolean useWidth = true;

  public SquareImageView(Context context) {
    this(context, null);
  }

  public SquareImageView(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.SquareImageView);
    useWidth = ta.getBoolean(StyleableIds.SquareImageView_user_width, true);
    ta.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The chosen spec is passed for both axes, so an EXACTLY 200px width gives identical 200px
    // constraints for width and height.
    if (useWidth) {
      super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    } else {
      super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
  }
}
