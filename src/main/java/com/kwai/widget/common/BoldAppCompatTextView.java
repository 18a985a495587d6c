/*
 * A text view whose paint draws fake-bold text. Each constructor turns the effect on after the
 * superclass has built the view.
 */
package com.kwai.widget.common;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class BoldAppCompatTextView extends AppCompatTextView {

  public BoldAppCompatTextView(Context context) {
    super(context);
    applyFakeBold();
  }

  public BoldAppCompatTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyFakeBold();
  }

  public BoldAppCompatTextView(Context context,
      AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyFakeBold();
  }

  /**
   * Setting fake bold on the paint thickens the strokes of whatever typeface is in use, so no bold
   * font resource is needed.
   */
  private void applyFakeBold() {
    getPaint().setFakeBoldText(true);
  }


}
