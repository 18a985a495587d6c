// Stand-in for the YM novel-reader SDK's web view (the SDK is not served). There is no book
// store server here, so the store opens as an empty page.
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class YmWebView extends WebView {
  private boolean appTouchable = true;

  public YmWebView(Context context) {
    super(context);
  }

  public YmWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Keeps horizontal swipes inside the page instead of handing them to an enclosing pager. */
  public void disableSwiperTouch() {
    getParent().requestDisallowInterceptTouchEvent(true);
  }

  public void openBookStore() {
    loadUrl("about:blank");
  }

  public void setAppTouchable(boolean touchable) {
    appTouchable = touchable;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return appTouchable && super.onTouchEvent(event);
  }
}
