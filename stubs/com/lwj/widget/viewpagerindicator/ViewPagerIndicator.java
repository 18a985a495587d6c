// Stands in for the ViewPagerIndicator library's page-dot strip (not served on Maven Central).
// The app only places it in the atlas item layout and keeps a reference; nothing binds it to a
// pager, so it is a plain horizontal strip.
package com.lwj.widget.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ViewPagerIndicator extends LinearLayout {
  public ViewPagerIndicator(Context context) {
    this(context, null);
  }

  public ViewPagerIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }
}
