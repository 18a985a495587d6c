// Stand-in for lsjwzh PowerfulScrollView (not served): a NestedScrollView; the inner lists it is
// given scroll through nested scrolling.
package com.lsjwzh.widget.powerfulscrollview;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PowerfulScrollView extends NestedScrollView {
  private final List<View> scrollableViews = new ArrayList<>();
  private View currentScrollableView;

  public PowerfulScrollView(Context context) {
    super(context);
  }

  public PowerfulScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PowerfulScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void addScrollableView(View view) {
    if (!scrollableViews.contains(view)) {
      scrollableViews.add(view);
    }
    view.setNestedScrollingEnabled(true);
    if (currentScrollableView == null) {
      currentScrollableView = view;
    }
  }

  public void setCurrentScrollableView(View view) {
    addScrollableView(view);
    currentScrollableView = view;
  }
}
