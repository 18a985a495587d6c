/*
 * A plain TextView that draws fake-bold text. Each constructor sets the paint flag after the
 * superclass constructor returns.
 */
package com.kwai.widget.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * This suppresses the lint warning for extending TextView rather than its AppCompat counterpart.
 */
@SuppressLint("AppCompatCustomView")
public class BoldTextView extends TextView {

  public BoldTextView(Context context) {
    super(context);
    applyFakeBold();
  }

  public BoldTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyFakeBold();
  }

  public BoldTextView(Context context,
      AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyFakeBold();
  }

  private void applyFakeBold() {
    getPaint().setFakeBoldText(true);
  }


}
