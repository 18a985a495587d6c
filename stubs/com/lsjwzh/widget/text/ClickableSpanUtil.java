// Stand-in for lsjwzh FastTextView's ClickableSpanUtil (not served): the click callback spans implement.
package com.lsjwzh.widget.text;

import android.view.View;

public class ClickableSpanUtil {
  public interface Clickable {
    void onClick(View widget);
  }
}
