// Stand-in for lsjwzh FastTextView (not served): a plain TextView, which shows the same text.
package com.lsjwzh.widget.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FastTextView extends TextView {
  public FastTextView(Context context) {
    super(context);
  }

  public FastTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FastTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
