package com.lsjwzh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The single vertical child of a PullToZoomContainer that holds the page content. */
public class PullToZoomCoreChild extends LinearLayout {
  public PullToZoomCoreChild(Context context) {
    super(context);
    setOrientation(VERTICAL);
  }

  public PullToZoomCoreChild(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
  }

  public PullToZoomCoreChild(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(VERTICAL);
  }
}
