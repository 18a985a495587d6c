/*
 * Builds a tips container whose loading state is a 20dp round-cap circular spinner. The error and
 * empty layouts are added as children before the superclass finishes inflating. The spinner is
 * then restyled and loading is shown at once.
 */
package com.kwai.widget.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import me.zhanghai.android.materialprogressbar.RoundCapIndeterminateCircularProgressDrawable;

public class AppTipsContentContainer extends com.lsjwzh.widget.TipsContentContainer {

  public AppTipsContentContainer(Context context) {
    super(context);
  }

  public AppTipsContentContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AppTipsContentContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onFinishInflate() {
    // These layouts are added before `super.onFinishInflate()` so they are already children when
    // the superclass step runs.
    LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.app_tips_error_view, this, true);
    LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.app_tips_empty_view, this, true);
    super.onFinishInflate();
    // The cast requires `getProgressView()` to be a ProgressBar, otherwise it throws
    // ClassCastException.
    ProgressBar progressBar = (ProgressBar) getProgressView();
    progressBar.setIndeterminateDrawable(new RoundCapIndeterminateCircularProgressDrawable(getContext()));
    progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(ResourceIds.ColorIds.color_B8C3D2)));
    progressBar.getLayoutParams().width = getProgressSizePx();
    progressBar.getLayoutParams().height = getProgressSizePx();
    showLoading();
  }

  /**
   * Converts 20dp to pixels, adding 0.5 so the int cast rounds to nearest; at density 2.625, 52.5
   * + 0.5 gives 53.
   */
  private int getProgressSizePx() {
    return (int) (getResources().getDisplayMetrics().density * 20f + 0.5);
  }
}
