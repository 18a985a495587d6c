package com.velbeno.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/** Sizes in pixels, screen metrics, inflating and the soft keyboard. */
public class ViewUtils {
  /** Screen height of the default display, read when the class loads. */
  public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

  public static int dip2px(Context context, float dp) {
    Resources res = context != null ? context.getResources() : Resources.getSystem();
    return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics()) + 0.5f);
  }

  public static int dpToPx(Context context, float dp) {
    return dip2px(context, dp);
  }

  public static int dp2px(Context context, float dp) {
    return dip2px(context, dp);
  }

  public static int dipToPx(Context context, float dp) {
    return dip2px(context, dp);
  }

  public static int dpToPixels(Context context, float dp) {
    return dip2px(context, dp);
  }

  public static int dipToPixels(Context context, float dp) {
    return dip2px(context, dp);
  }

  public static View inflate(ViewGroup parent, int layoutId) {
    return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
  }

  public static View inflate(Context context, int layoutId) {
    return LayoutInflater.from(context).inflate(layoutId, null);
  }

  public static int getScreenWidth(Context context) {
    return getDisplaySize(context).x;
  }

  public static int getScreenHeight(Context context) {
    return getDisplaySize(context).y;
  }

  public static Point getDisplaySize(Context context) {
    Point size = new Point();
    WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    if (wm != null) {
      wm.getDefaultDisplay().getSize(size);
    } else {
      Resources res = context != null ? context.getResources() : Resources.getSystem();
      size.x = res.getDisplayMetrics().widthPixels;
      size.y = res.getDisplayMetrics().heightPixels;
    }
    return size;
  }

  public static int getStatusBarHeight(Context context) {
    Resources res = context.getResources();
    int id = res.getIdentifier("status_bar_height", "dimen", "android");
    return id > 0 ? res.getDimensionPixelSize(id) : 0;
  }

  public static int statusBarHeight(Context context) {
    return getStatusBarHeight(context);
  }

  public static int getNavigationAreaHeight(Context context) {
    Resources res = context.getResources();
    int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
    return id > 0 ? res.getDimensionPixelSize(id) : 0;
  }

  /** The part of the window not covered by system bars or the keyboard. */
  public static Size getVisibleFrame(Window window) {
    Rect rect = new Rect();
    window.getDecorView().getWindowVisibleDisplayFrame(rect);
    return new Size(rect.width(), rect.height());
  }

  public static int getTouchSlop(Context context) {
    return ViewConfiguration.get(context).getScaledTouchSlop();
  }

  /** Width of the left edge strip where a swipe-back may start. */
  public static int getSwipeEdgeWidth(Context context) {
    return dip2px(context, 30f);
  }

  /** Horizontal distance past which a swipe dismisses the page: a third of the screen. */
  public static int getDismissThreshold(Context context) {
    return getScreenWidth(context) / 3;
  }

  public static void hideSoftInput(Window window) {
    View focus = window.getCurrentFocus();
    if (focus == null) {
      focus = window.getDecorView();
    }
    InputMethodManager imm =
        (InputMethodManager) focus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
  }

  public static void showSoftInput(Context context, View view, boolean requestFocus) {
    if (requestFocus) {
      view.requestFocus();
    }
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  /** Back to the untouched look: no press, no selection, full opacity and scale. */
  public static void resetViewState(View view) {
    view.setPressed(false);
    view.setSelected(false);
    view.setAlpha(1f);
    view.setScaleX(1f);
    view.setScaleY(1f);
  }
}
